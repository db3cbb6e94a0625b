/*
 * Holds one SequenceProcessTask for subclasses that add no data; subscribers match on the concrete
 * subclass, which alone picks the sequences the task targets.
 */
package ch.wsl.batscope4.sequencesview.eventbus.events.task;

import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;

import javax.annotation.Nonnull;

public abstract class ExecuteSequenceProcessTaskEvent {

    private final SequenceProcessTask sequenceProcessTask;

    public ExecuteSequenceProcessTaskEvent(@Nonnull final SequenceProcessTask sequenceProcessTask) {
        this.sequenceProcessTask = sequenceProcessTask;
    }

    /**
     * Final, so no subclass can change which task is handed on.
     */
    public final SequenceProcessTask getSequenceProcessTask() {
        return sequenceProcessTask;
    }
}
