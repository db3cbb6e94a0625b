/*
 * Adds no data; its type alone makes SequencesViewEventBusRecorder call
 * executeSequenceProcessTaskOnFiltered with the carried task unchanged.
 */
package ch.wsl.batscope4.sequencesview.eventbus.events.task;

import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;

import javax.annotation.Nonnull;

public final class ExecuteSequenceProcessTaskOnFilteredEvent extends ExecuteSequenceProcessTaskEvent {

    public ExecuteSequenceProcessTaskOnFilteredEvent(@Nonnull final SequenceProcessTask sequenceProcessTask) {
        super(sequenceProcessTask);
    }
}
