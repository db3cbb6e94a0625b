/*
 * Base log entry holding a level, an optional message and throwable, and its creation time;
 * subclasses add which main or sub task produced it.
 */
package ch.wsl.batscope4.processlogview.log;

import ch.wsl.batscope4.processlogview.logger.TaskLogLevel;

import java.time.Instant;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class TaskLogEvent {
    private final TaskLogLevel level;
    /**
     * Set at construction, so the time reflects when the task logged, not when the table later
     * inserts the row on the FX thread.
     */
    private final Instant logTime = Instant.now();
    private final String message;
    private final Throwable throwable;

    public TaskLogEvent(@Nonnull final TaskLogLevel level,
                        @Nullable final String message,
                        @Nullable final Throwable throwable) {
        this.level = level;
        this.message = message;
        this.throwable = throwable;
    }

    public Instant getLogTime() {
        return logTime;
    }

    public TaskLogLevel getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
