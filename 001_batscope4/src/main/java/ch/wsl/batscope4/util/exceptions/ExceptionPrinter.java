/*
 * Static helper that writes a throwable's stack trace into a string and returns it wrapped in a
 * new StringBuilder.
 */
package ch.wsl.batscope4.util.exceptions;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.annotation.Nonnull;

/**
 * Turns a throwable into the text shown in error dialogs: its full stack trace with all causes.
 */
public final class ExceptionPrinter {

    /**
     * Private constructor: the class only offers its static method.
     */
    private ExceptionPrinter() {
    }

    public static StringBuilder getErrorMessage(@Nonnull final Throwable throwable) {
        final StringWriter writer = new StringWriter();
        // printStackTrace prints the trace together with its Caused by and Suppressed sections, so
        // nested causes are included.
        throwable.printStackTrace(new PrintWriter(writer));
        return new StringBuilder(writer.toString());
    }
}
