/*
 * Supplies cells for a Boolean-valued tree-table column over CustomTableRow items: JavaFX invokes
 * call whenever the column needs a cell, and each call builds a new CollectionNameTreeTableCell.
 */
package ch.wsl.batscope4.projectsview.table.cells.factories;

import ch.wsl.batscope4.projectsview.table.cells.CollectionNameTreeTableCell;
import ch.wsl.batscope4.projectsview.table.rows.CustomTableRow;

import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

import javax.annotation.Nonnull;

public final class CollectionNameTreeTableCellFactory implements Callback<TreeTableColumn<CustomTableRow, Boolean>, TreeTableCell<CustomTableRow, Boolean>> {

    @Override
    public TreeTableCell<CustomTableRow, Boolean> call(@Nonnull final TreeTableColumn<CustomTableRow, Boolean> param) {
        return new CollectionNameTreeTableCell();
    }
}
