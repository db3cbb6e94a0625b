/*
 * Event with no fields; only its type carries meaning to receivers.
 */
package ch.wsl.batscope4.sequencesview.eventbus.events.filter.changedevents;

public final class FilteredSequenceDataChangedEvent {

    public FilteredSequenceDataChangedEvent() {
    }

}
