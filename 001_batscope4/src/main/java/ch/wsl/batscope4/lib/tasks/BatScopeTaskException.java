/*
 * Unchecked exception for task failures, with constructors taking nothing, a message, a message
 * with a cause, or a cause alone, each passed to RuntimeException.
 */
package ch.wsl.batscope4.lib.tasks;

import javax.annotation.Nonnull;

public final class BatScopeTaskException extends RuntimeException {
    public BatScopeTaskException() {}

    public BatScopeTaskException(@Nonnull final String s) {
        super(s);
    }

    public BatScopeTaskException(@Nonnull final String s, @Nonnull final Throwable throwable) {
        super(s, throwable);
    }

    public BatScopeTaskException(@Nonnull final Throwable throwable) {
        super(throwable);
    }
}
