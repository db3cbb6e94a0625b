/*
 * Editable list cell for custom processes that rejects empty and duplicate names. When text is
 * committed, its converter renames the cell's own item in place and remembers the old name.
 * commitEdit then checks the new name against the other items in the parent list. It either
 * commits and reselects the item, or restores the old name and shows an error alert.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.list;

import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.CustomProcess;

import javafx.scene.control.Alert;
import javafx.scene.control.cell.TextFieldListCell;
import javafx.util.StringConverter;

import javax.annotation.Nonnull;

public final class CustomProcessListCell extends TextFieldListCell<CustomProcess> {

    private final CustomProcessListView parentListView;

    /**
     * The name before the latest rename; the converter's fromString writes it and commitEdit reads
     * it to roll back.
     */
    private String previousName;

    public CustomProcessListCell(@Nonnull final CustomProcessListView parentListView) {
        this.parentListView = parentListView;
        setConverter(new RenameHandlingCustomProcessStringConverter(this));
    }

    @Override
    public void commitEdit(final CustomProcess newValue) {
        // The converter has already written the typed name into the cell's item, so newValue is
        // that same item. On rejection the previous name is restored and super.commitEdit is not
        // called, so the edit is not committed.
        if (isEditing() && newValue != null) {
            final String newName = newValue.nameProperty().get();
            if (newName != null && !newName.isEmpty()) {
                // The cell's own item is excluded, so committing an unchanged name is not a
                // collision. For example, with items "A" and "B", renaming "A" to "B" sets
                // previousName to "A", finds the match and restores "A".
                boolean nameAlreadyUsed = parentListView.getItems().stream()
                        .filter(customProcess -> customProcess != getItem())
                        .anyMatch(customProcess -> customProcess.nameProperty().get().equals(newName));
                if (nameAlreadyUsed) {
                    newValue.nameProperty().set(previousName);
                    showSameNameError();
                } else {
                    super.commitEdit(newValue);
                    // Reselects the renamed item so that the dialog's selection follows the edit.
                    parentListView.getSelectionModel().select(getItem());
                }
            } else {
                newValue.nameProperty().set(previousName);
                showEmptyNameError();
            }
        }
    }

    private void showEmptyNameError() {
        Alert alert = new Alert(Alert.AlertType.ERROR, "You cannot have an empty name.");
        alert.setTitle("Name Empty");
        alert.initOwner(parentListView.getScene().getWindow());
        alert.showAndWait();
    }

    private void showSameNameError() {
        Alert alert = new Alert(Alert.AlertType.ERROR, "You cannot use the same name twice!");
        alert.setTitle("Name Collision");
        alert.initOwner(parentListView.getScene().getWindow());
        alert.showAndWait();
    }

    static final class RenameHandlingCustomProcessStringConverter extends StringConverter<CustomProcess> {

        private final CustomProcessListCell customProcessListCell;

        RenameHandlingCustomProcessStringConverter(@Nonnull final CustomProcessListCell customProcessListCell) {
            this.customProcessListCell = customProcessListCell;
        }

        @Override
        public String toString(@Nonnull final CustomProcess object) {
            // The text shown in the cell and in its editor is the process name.
            return object.nameProperty().get();
        }

        @Override
        public CustomProcess fromString(final String string) {
            // Changes the existing item instead of building a new one; the returned object is that
            // same item, which commitEdit then receives.
            customProcessListCell.previousName = customProcessListCell.getItem().nameProperty().get();
            customProcessListCell.getItem().nameProperty().set(string);
            return customProcessListCell.getItem();
        }
    }

}
