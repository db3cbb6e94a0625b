package ch.wsl.batscope4.sequencesview.eventbus.events.status;

import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import javax.annotation.Nonnull;

/**
 * This event is emitted whenever the status of a sequence changes
 */
public class SequenceStatusChangedEvent {

    /**
     * The handler reads status() when the FX thread runs. True adds one to the status counter and
     * false subtracts one.
     */
    private final Sequence sequence;

    public SequenceStatusChangedEvent(@Nonnull final Sequence sequence) {
        this.sequence = sequence;
    }

    public Sequence getSequence() {
        return sequence;
    }
}
