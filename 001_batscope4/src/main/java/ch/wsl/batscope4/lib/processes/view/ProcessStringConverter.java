/*
 * Shows a process by its name in JavaFX controls; fromString always returns null, so typed text
 * never becomes a process.
 */
package ch.wsl.batscope4.lib.processes.view;

import javafx.util.StringConverter;

public class ProcessStringConverter<T extends Process> extends StringConverter<T> {
    @Override
    final public String toString(final T object) {
        return object.getName();
    }

    @Override
    final public T fromString(final String string) {
        return null;
    }
}
