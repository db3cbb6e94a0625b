/*
 * Event object that stores the given SubTask at construction and returns that same reference from
 * getSubTask.
 */
package ch.wsl.batscope4.lib.tasks.events;

import ch.wsl.batscope4.lib.tasks.SubTask;

public final class SubTaskScheduledEvent {
    private final SubTask subTask;

    public SubTaskScheduledEvent(final SubTask subTask) {
        this.subTask = subTask;
    }

    public SubTask getSubTask() {
        return subTask;
    }
}
