/*
 * Marker event with no fields; its type alone carries the signal.
 */
package ch.wsl.batscope4.callsview.eventbus.events.filter.changedevents;

public final class FilteredCallDataChangedEvent {

}
