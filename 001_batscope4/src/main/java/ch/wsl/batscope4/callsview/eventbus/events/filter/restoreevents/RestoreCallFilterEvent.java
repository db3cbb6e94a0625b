/*
 * Marker event with no fields; subscribers react to its type alone.
 */
package ch.wsl.batscope4.callsview.eventbus.events.filter.restoreevents;

public final class RestoreCallFilterEvent {

}
