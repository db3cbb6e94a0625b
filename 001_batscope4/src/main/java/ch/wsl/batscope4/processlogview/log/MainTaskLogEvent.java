/*
 * Log entry from a main task that keeps the task's title and execution identifier besides level,
 * message and throwable. The table controller uses the identifier as the key for this main task's
 * tree row, so later sub task entries that carry the same identifier nest under it.
 */
package ch.wsl.batscope4.processlogview.log;

import ch.wsl.batscope4.processlogview.logger.TaskLogLevel;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class MainTaskLogEvent extends TaskLogEvent {
    private final ExecutionIdentifier executionIdentifier;
    private final String taskTitle;

    public MainTaskLogEvent(@Nullable final String taskTitle,
                            @Nonnull final ExecutionIdentifier executionIdentifier,
                            @Nonnull final TaskLogLevel level,
                            @Nullable final String message,
                            @Nullable final Throwable throwable) {
        super(level, message, throwable);
        this.taskTitle = taskTitle;
        this.executionIdentifier = executionIdentifier;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public ExecutionIdentifier getExecutionIdentifier() {
        return executionIdentifier;
    }
}
