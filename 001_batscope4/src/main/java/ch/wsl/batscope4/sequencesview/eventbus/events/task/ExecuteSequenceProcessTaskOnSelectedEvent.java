/*
 * Adds no data; its type alone makes SequencesViewEventBusRecorder call
 * executeSequenceProcessTaskOnSelected with the carried task unchanged.
 */
package ch.wsl.batscope4.sequencesview.eventbus.events.task;

import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;

import javax.annotation.Nonnull;

public final class ExecuteSequenceProcessTaskOnSelectedEvent extends ExecuteSequenceProcessTaskEvent {

    public ExecuteSequenceProcessTaskOnSelectedEvent(@Nonnull final SequenceProcessTask sequenceProcessTask) {
        super(sequenceProcessTask);
    }
}
