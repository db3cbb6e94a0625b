/*
 * Supplies cells for a tree-table column whose values are CountResult objects over CustomTableRow
 * items; JavaFX invokes call each time the column needs a cell.
 */
package ch.wsl.batscope4.projectsview.table.cells.factories;

import ch.wsl.batscope4.lib.filter.model.CountResult;
import ch.wsl.batscope4.projectsview.table.cells.NumberOfCallsTreeTableCell;
import ch.wsl.batscope4.projectsview.table.rows.CustomTableRow;

import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

import javax.annotation.Nonnull;

public final class NumberOfCallsTreeTableCellFactory implements Callback<TreeTableColumn<CustomTableRow, CountResult>,
                                                                        TreeTableCell<CustomTableRow, CountResult>> {

    @Override
    public TreeTableCell<CustomTableRow, CountResult> call(@Nonnull final TreeTableColumn<CustomTableRow, CountResult> param) {
        return new NumberOfCallsTreeTableCell();
    }
}
