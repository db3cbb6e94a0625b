/*
 * Converts between a custom process and its display name for the selector's cells. The name is
 * read from the process itself, and the repository resolves a name back to a process.
 */
package ch.wsl.batscope4.lib.processes.custom.ui;

import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.CustomProcess;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.CustomProcessRepository;

import javafx.util.StringConverter;

public final class CustomProcessStringConverter extends StringConverter<CustomProcess> {
    private final CustomProcessRepository customProcessRepository;

    /**
     * Package-private, so only ui classes such as CustomProcessSelector create it.
     */
    CustomProcessStringConverter(final CustomProcessRepository customProcessRepository) {
        this.customProcessRepository = customProcessRepository;
    }

    @Override
    public String toString(final CustomProcess object) {
        // Requires a non-null process, because it reads the name property directly from the
        // argument.
        return object.nameProperty().get();
    }

    @Override
    public CustomProcess fromString(final String string) {
        return customProcessRepository.getByName(string);
    }
}
