/*
 * Event object that carries only whether the failed main task was a batch task.
 */
package ch.wsl.batscope4.lib.tasks.events;

public final class MainTaskFailedEvent {
    public final boolean isBatchTask;

    public MainTaskFailedEvent(boolean isBatchTask) {
        this.isBatchTask = isBatchTask;
    }
}
