/*
 * Marker event with no fields; its type is the whole message.
 */
package ch.wsl.batscope4.callsview.eventbus.events.refresh;

public final class RefreshCallsViewDataEvent {

}
