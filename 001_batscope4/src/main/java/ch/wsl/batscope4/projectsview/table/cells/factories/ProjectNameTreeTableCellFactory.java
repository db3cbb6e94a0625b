/*
 * Supplies cells for a Boolean-valued tree-table column over CustomTableRow items; on each call
 * JavaFX makes when the column needs a cell, it returns a new ProjectNameTreeTableCell and ignores
 * the column argument.
 */
package ch.wsl.batscope4.projectsview.table.cells.factories;

import ch.wsl.batscope4.projectsview.table.cells.ProjectNameTreeTableCell;
import ch.wsl.batscope4.projectsview.table.rows.CustomTableRow;

import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

import javax.annotation.Nonnull;

public final class ProjectNameTreeTableCellFactory implements Callback<TreeTableColumn<CustomTableRow, Boolean>, TreeTableCell<CustomTableRow, Boolean>> {

    @Override
    public TreeTableCell<CustomTableRow, Boolean> call(@Nonnull final TreeTableColumn<CustomTableRow, Boolean> param) {
        return new ProjectNameTreeTableCell();
    }
}
