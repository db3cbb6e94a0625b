/*
 * Gives a project row a creator text field with a toggle that switches between view and edit mode;
 * collection rows get no graphic. While the toggle is selected, the field is disabled and bound
 * one-way to the row's creator property. Deselecting the toggle unbinds the field so the user can
 * type. Selecting it again writes the typed text back to the row and then rebinds.
 */
package ch.wsl.batscope4.projectsview.table.cells;

import ch.wsl.batscope4.projectsview.table.rows.CollectionTableRow;
import ch.wsl.batscope4.projectsview.table.rows.ProjectTableRow;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import javax.annotation.Nonnull;

public final class CreatorTreeTableCell extends TreeTableCellVisitor<String> {

    @Override
    public Node visit(@Nonnull final ProjectTableRow row) {
        final HBox hBox = new HBox();
        hBox.getStyleClass().add("complex-table-cell");
        final TextField creator = new TextField();
        creator.textProperty().bind(row.projectCreatorProperty());
        creator.setDisable(true);
        final ToggleButton edit = new ToggleButton(null, new FontAwesomeIconView(FontAwesomeIcon.PENCIL_SQUARE));
        edit.disableProperty().bind(row.disabledProperty());
        // The toggle starts selected, which is the read-only mode that matches the disabled, bound
        // field above.
        edit.setSelected(true);
        edit.getStyleClass().add("icon-button");
        edit.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                edit.setGraphic(new FontAwesomeIconView(FontAwesomeIcon.PENCIL_SQUARE));
                // The text must be copied into the row before rebinding. Otherwise the bind would
                // replace the typed text with the row's old value.
                row.projectCreatorProperty().set(creator.getText());
                creator.textProperty().bind(row.projectCreatorProperty());
                creator.setDisable(true);
            } else {
                edit.setGraphic(new FontAwesomeIconView(FontAwesomeIcon.SAVE));
                creator.textProperty().unbind();
                creator.setDisable(false);
            }
        });
        HBox.setMargin(edit, new Insets(0, 0, 0, 10));
        HBox.setHgrow(creator, Priority.ALWAYS);
        hBox.setAlignment(Pos.CENTER_LEFT);
        hBox.getChildren().setAll(creator, edit);
        return hBox;
    }

    @Override
    public Node visit(@Nonnull final CollectionTableRow row) {
        return null;
    }

}
