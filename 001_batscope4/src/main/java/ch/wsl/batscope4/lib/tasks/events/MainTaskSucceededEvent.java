/*
 * Event object that carries only whether the succeeded main task was a batch task.
 */
package ch.wsl.batscope4.lib.tasks.events;

public final class MainTaskSucceededEvent {
    public final boolean isBatchTask;

    public MainTaskSucceededEvent(boolean isBatchTask) {
        this.isBatchTask = isBatchTask;
    }
}
