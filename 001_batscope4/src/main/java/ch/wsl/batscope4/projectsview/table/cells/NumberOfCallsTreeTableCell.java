/*
 * Shows a call count. Collection rows get a right-aligned count. Project rows get a roll-up count,
 * or dashes when the project is detached. Counts are displayed through ApproxCountLabel, which
 * takes the row's CountResult.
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

public final class NumberOfCallsTreeTableCell extends TreeTableCellVisitor<CountResult> {


    @Override
    public Node visit(@Nonnull final ProjectTableRow row) {

        final HBox hBox = new HBox();

        // A detached project has no count to show, so the placeholder takes the label's place.
        if (row.projectDetachedProperty().get()) {
            Label notAvailable = new Label("---");
            hBox.getChildren().setAll(notAvailable);
        } else {

            ApproxCountLabel number = new ApproxCountLabel();
            number.setCount(row.getNumberOfCalls());
            hBox.getChildren().setAll(number);
        }

        // The roll-up style class is added after both branches, so the placeholder and the count
        // are styled alike.
        hBox.getStyleClass().add("number-roll-up-table-cell");
        return hBox;
    }

    @Override
    public Node visit(@Nonnull final CollectionTableRow row) {
        final HBox hBox = new HBox();
        hBox.getStyleClass().add("right-aligned-table-cell");

        ApproxCountLabel number = new ApproxCountLabel();
        number.setCount(row.getNumberOfCalls());

        hBox.getChildren().add(number);
        return hBox;
    }

}
