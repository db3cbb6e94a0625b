/*
 * Immutable event that carries one Sequence, fixed at construction and returned unchanged by
 * getSequence; it holds no other state.
 */
package ch.wsl.batscope4.sequencesview.eventbus.events.callsview;

import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import javax.annotation.Nonnull;

public final class ShowCallsInSequenceEvent {

    private final Sequence sequence;

    public ShowCallsInSequenceEvent(@Nonnull final Sequence sequence) {
        this.sequence = sequence;
    }

    public Sequence getSequence() {
        return sequence;
    }

}
