/*
 * Renders projects in combo-box lists. The factory hands each list a fresh ProjectComboBoxCell.
 * That cell shows a project's name with wrapping, and dims and disables projects whose disable
 * flag is set.
 */
package ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.pages.page4;

import ch.wsl.batscope4.projectsview.project.Project;

import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class ProjectComboBoxCellFactory implements Callback<ListView<Project>, ListCell<Project>> {

    @Override
    public ListCell<Project> call(@Nonnull ListView<Project> param) {
        return new ProjectComboBoxCell();
    }

    public static class ProjectComboBoxCell extends ListCell<Project> {

        ProjectComboBoxCell() {
            this.getStyleClass().add("right-aligned-table-cell");
        }

        @Override
        public final void updateItem(@Nullable final Project item,
                                     final boolean empty) {
            super.updateItem(item, empty);

            // Cells are reused as the list changes, so an empty row or a null item clears its text
            // and graphic instead of keeping a previous project's name.
            if (empty || item == null) {

                clearCellContent();
            } else {
                setText(item.getName());
                this.setWrapText(true);

                // The disable flag is read only when updateItem runs, so the cell shows the
                // project's state as of the last update. Opacity 0.5 marks a disabled project and
                // 1.0 an enabled one.
                this.setDisable(item.disableProperty().get());
                this.setDisabled(item.disableProperty().get());

                this.setOpacity(item.disableProperty().get() ? 0.5d : 1.0d);


            }
        }

        private void clearCellContent() {
            setGraphic(null);
            setText(null);
        }

    }

}
