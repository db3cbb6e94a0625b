/*
 * Wraps one CallProcessTask for the EventBus. CallsViewEventBusRecorder unwraps it and hands it to
 * the controller's checked-calls execution.
 */
package ch.wsl.batscope4.callsview.eventbus.events.task;

import ch.wsl.batscope4.callsview.processes.CallProcessTask;

import javax.annotation.Nonnull;

/**
 * Runs the task on the checked calls only, through executeCallProcessTaskOnSelected.
 */
public final class ExecuteCallProcessTaskOnSelectedEvent {

    /**
     * Final and set once, so every subscriber sees the same task.
     */
    private final CallProcessTask callProcessTask;

    public ExecuteCallProcessTaskOnSelectedEvent(@Nonnull final CallProcessTask callProcessTask) {
        this.callProcessTask = callProcessTask;
    }

    public CallProcessTask getCallProcessTask() {
        return callProcessTask;
    }
}
