/*
 * Wraps one CallProcessTask for the EventBus. CallsViewEventBusRecorder unwraps it and hands it to
 * the controller's filtered-calls execution.
 */
package ch.wsl.batscope4.callsview.eventbus.events.task;

import ch.wsl.batscope4.callsview.processes.CallProcessTask;

import javax.annotation.Nonnull;

/**
 * Runs the task on the calls matching the current filter, through
 * executeCallProcessTaskOnFiltered.
 */
public final class ExecuteCallProcessTaskOnFilteredEvent {

    /**
     * Final and set once, so every subscriber sees the same task.
     */
    private final CallProcessTask callProcessTask;

    public ExecuteCallProcessTaskOnFilteredEvent(@Nonnull final CallProcessTask callProcessTask) {
        this.callProcessTask = callProcessTask;
    }

    public CallProcessTask getCallProcessTask() {
        return callProcessTask;
    }
}
