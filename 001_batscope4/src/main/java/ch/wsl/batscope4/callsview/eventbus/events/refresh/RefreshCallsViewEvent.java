/*
 * Marker event with no fields; subscribers act on its type alone.
 */
package ch.wsl.batscope4.callsview.eventbus.events.refresh;

public final class RefreshCallsViewEvent {

}
