/*
 * Event object that holds the running MainTask, stored at construction and returned unchanged by
 * getMainTask.
 */
package ch.wsl.batscope4.lib.tasks.events;

import ch.wsl.batscope4.lib.tasks.MainTask;

import javax.annotation.Nonnull;

public final class MainTaskRunningEvent {
    private final MainTask mainTask;

    public MainTaskRunningEvent(@Nonnull final MainTask mainTask) {
        this.mainTask = mainTask;
    }

    public MainTask getMainTask() {
        return this.mainTask;
    }
}
