/*
 * Carries one sequence id; the no-argument constructor stores -1, and isInvalidateAll is true for
 * -1 whether set by default or passed in.
 */
package ch.wsl.batscope4.sequencesview.eventbus.events.refresh;

public final class InvalidateSequenceCacheEvent {

    private final long sequenceId;

    public InvalidateSequenceCacheEvent() {
        sequenceId = -1;
    }

    public InvalidateSequenceCacheEvent(long sequenceId) {
        this.sequenceId = sequenceId;
    }

    public boolean isInvalidateAll() {
        return sequenceId == -1;
    }

    public long getSequenceId() {
        return sequenceId;
    }
}
