/*
 * Renders a project row as a check box labelled with the project name, followed by a status label;
 * collection rows get no graphic. The status label reads "(Placeholder)" for a detached project
 * and is empty otherwise. The check box is bound two-way to the row's selected property. On user
 * action it also calls the row's selectCheckBox or deselectCheckBox, depending on the new state.
 */
package ch.wsl.batscope4.projectsview.table.cells;

import ch.wsl.batscope4.projectsview.table.rows.CollectionTableRow;
import ch.wsl.batscope4.projectsview.table.rows.ProjectTableRow;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

public final class ProjectNameTreeTableCell extends TreeTableCellVisitor<Boolean> {

    private static CheckBox createCheckBox(@Nonnull final ProjectTableRow row) {
        CheckBox checkBox = new CheckBox();

        checkBox.selectedProperty().bindBidirectional(row.projectSelectedProperty());

        // setOnAction fires on user interaction, not when the bound property changes from
        // elsewhere. So the row's select methods run only for clicks.
        checkBox.setOnAction(event -> {
            if (((CheckBox) event.getSource()).isSelected()) {
                row.selectCheckBox();
            } else {
                row.deselectCheckBox();
            }
        });
        checkBox.setText(row.getProjectName());
        checkBox.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
        return checkBox;
    }

    private static Label createProjectAttachedStatusLabel(@Nonnull final ProjectTableRow row) {

        if (row.projectDetachedProperty().get()) {
            // A detached project is marked with text next to its name.
            return new Label("(Placeholder)");
        } else {
            return new Label();
        }
    }

    @Override
    public Node visit(@Nonnull final ProjectTableRow row) {
        final HBox hBox = new HBox();
        hBox.setAlignment(Pos.CENTER_LEFT);
        final CheckBox checkBox = createCheckBox(row);
        checkBox.disableProperty().bind(row.disabledProperty());
        checkBox.getStyleClass().add("selected-check-box");
        final Label projectAttachedStatus = createProjectAttachedStatusLabel(row);
        hBox.getChildren().setAll(projectAttachedStatus);
        hBox.setPadding(new Insets(0, 5, 0, 5));
        HBox.setMargin(projectAttachedStatus, new Insets(0, 0, 0, 10));
        // The final children are the check box followed by the status label, which has a 10 pixel
        // left margin.
        hBox.getChildren().setAll(checkBox, projectAttachedStatus);
        return hBox;
    }

    @Override
    public Node visit(@Nonnull final CollectionTableRow row) {
        return null;
    }

}
