/*
 * Log entry from a sub task that carries the execution identifier of its owning main task rather
 * than one of its own. The log table uses that identifier to find the main task's row, and an
 * entry whose main task row is absent is logged and dropped.
 */
package ch.wsl.batscope4.processlogview.log;

import ch.wsl.batscope4.processlogview.logger.TaskLogLevel;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class SubTaskLogEvent extends TaskLogEvent {
    private final ExecutionIdentifier mainTaskExecutionIdentifier;

    public SubTaskLogEvent(@Nonnull final ExecutionIdentifier mainTaskExecutionIdentifier,
                           @Nonnull final TaskLogLevel level,
                           @Nonnull final String message,
                           @Nullable final Throwable throwable) {
        super(level, message, throwable);
        this.mainTaskExecutionIdentifier = mainTaskExecutionIdentifier;
    }

    public ExecutionIdentifier getMainTaskExecutionIdentifier() {
        return mainTaskExecutionIdentifier;
    }
}
