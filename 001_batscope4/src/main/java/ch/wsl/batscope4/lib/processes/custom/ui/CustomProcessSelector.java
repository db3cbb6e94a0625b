/*
 * A combo box that lists the custom processes held in a repository and shows each one by its name.
 * The constructor only sets the placeholder and prompt. init must run before refresh or select by
 * name, because it supplies the repository, installs name-based cells and loads the first list of
 * items. The selected process is exposed as a read-only property.
 */
package ch.wsl.batscope4.lib.processes.custom.ui;

import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.CustomProcess;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.CustomProcessRepository;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.cell.TextFieldListCell;

import javax.annotation.Nonnull;

/**
 * The selector for Custom Processes.
 */
public class CustomProcessSelector extends ComboBox<CustomProcess> {

    private CustomProcessRepository customProcessRepository;

    public CustomProcessSelector() {
        // Shown in the dropdown when the item list is empty.
        setPlaceholder(new Label("No Processes"));
        setPromptText("Batch Processes");
    }

    /**
     * Must be called before refresh or select(String), since both read the repository field, which
     * is null until this call.
     */
    public void init(
            @Nonnull final CustomProcessRepository repository) {
        customProcessRepository = repository;

        final CustomProcessStringConverter customProcessStringConverter =
                new CustomProcessStringConverter(repository);

        // The button cell and the dropdown cells share one converter, so the closed box and the
        // list show the same name.
        final ListCell<CustomProcess> buttonCell = new TextFieldListCell<>(customProcessStringConverter);
        setButtonCell(buttonCell);
        setCellFactory(listView -> new TextFieldListCell<>(customProcessStringConverter));

        refresh();
    }

    public void refresh() {
        // Replaces the items with a new list from the repository; call it after processes are
        // added or removed so that the box reflects them.
        setItems(FXCollections.observableList(customProcessRepository.collect()));
    }

    public ReadOnlyObjectProperty<CustomProcess> selectedCustomProcessProperty() {
        return getSelectionModel().selectedItemProperty();
    }

    public void select(final CustomProcess customProcess) {
        getSelectionModel().select(customProcess);
    }

    public void select(final String customProcessName) {
        // Resolves the name through the repository first, so the outcome for an unknown name
        // depends on what getByName returns.
        getSelectionModel().select(customProcessRepository.getByName(customProcessName));
    }
}
