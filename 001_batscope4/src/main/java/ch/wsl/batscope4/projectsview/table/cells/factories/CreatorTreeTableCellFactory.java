/*
 * Supplies cells for a String-valued tree-table column over CustomTableRow items; JavaFX invokes
 * call whenever the column needs a cell, and each call returns a new CreatorTreeTableCell,
 * ignoring the column argument.
 */
package ch.wsl.batscope4.projectsview.table.cells.factories;

import ch.wsl.batscope4.projectsview.table.cells.CreatorTreeTableCell;
import ch.wsl.batscope4.projectsview.table.rows.CustomTableRow;

import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

import javax.annotation.Nonnull;

public final class CreatorTreeTableCellFactory implements Callback<TreeTableColumn<CustomTableRow, String>, TreeTableCell<CustomTableRow, String>> {

    @Override
    public TreeTableCell<CustomTableRow, String> call(@Nonnull final TreeTableColumn<CustomTableRow, String> param) {
        return new CreatorTreeTableCell();
    }
}
