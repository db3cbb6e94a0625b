/*
 * Field-free event; receivers act on its type alone, with no payload.
 */
package ch.wsl.batscope4.sequencesview.eventbus.events.filter.restoreevents;

public final class RestoreSequenceFilterEvent {

    public RestoreSequenceFilterEvent() {
    }

}
