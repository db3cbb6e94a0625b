/*
 * Mirrors the call-count column for sequences. A project row shows its sequence count, or dashes
 * if the project is detached. A collection row shows its own count right-aligned. Both go through
 * ApproxCountLabel.
 */
package ch.wsl.batscope4.projectsview.table.cells;

import ch.wsl.batscope4.lib.filter.model.CountResult;
import ch.wsl.batscope4.projectsview.table.rows.CollectionTableRow;
import ch.wsl.batscope4.projectsview.table.rows.ProjectTableRow;
import ch.wsl.batscope4.util.gui.components.ApproxCountLabel;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

public final class NumberOfSequencesTreeTableCell extends TreeTableCellVisitor<CountResult> {
    @Override
    public Node visit(@Nonnull final ProjectTableRow row) {

        final HBox hBox = new HBox();

        // Detached projects show the dash placeholder instead of a count.
        if (row.projectDetachedProperty().get()) {
            Label notAvailable = new Label("---");
            hBox.getChildren().setAll(notAvailable);
        } else {
            ApproxCountLabel number = new ApproxCountLabel();
            number.setCount(row.getNumberOfSequences());
            hBox.getChildren().setAll(number);

        }

        // Applied after either branch, so the placeholder gets the same roll-up styling as a
        // count.
        hBox.getStyleClass().add("number-roll-up-table-cell");
        return hBox;
    }

    @Override
    public Node visit(@Nonnull final CollectionTableRow row) {
        final HBox hBox = new HBox();
        // Collection rows use the plain right-aligned style, not the roll-up style of project
        // rows.
        hBox.getStyleClass().add("right-aligned-table-cell");

        ApproxCountLabel number = new ApproxCountLabel();
        number.setCount(row.getNumberOfSequences());
        hBox.getChildren().add(number);

        return hBox;
    }



}
