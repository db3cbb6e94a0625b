package ch.wsl.batscope4.sequencesview.eventbus.events.selected;

import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import javax.annotation.Nonnull;

/**
 * This event is emitted whenever the selected-state of a sequence changes.
 * This differs from the "checked" state, which is a UI thing.
 *
 */
public class SequenceSelectionChangedEvent {

    /**
     * The handler reads selected() when the FX thread runs, not when the event is posted. The
     * value may have changed again by then.
     */
    private final Sequence sequence;

    public SequenceSelectionChangedEvent(@Nonnull final Sequence sequence) {
        this.sequence = sequence;
    }

    public Sequence getSequence() {
        return sequence;
    }
}
