/*
 * Event object that carries only whether the cancelled main task was a batch task.
 */
package ch.wsl.batscope4.lib.tasks.events;

public final class MainTaskCancelledEvent {
    public final boolean isBatchTask;

    public MainTaskCancelledEvent(boolean isBatchTask) {
        this.isBatchTask = isBatchTask;
    }
}
