/*
 * Supplies cells for a LocalDateTime-valued tree-table column over CustomTableRow items; JavaFX
 * invokes call whenever the column needs a cell.
 */
package ch.wsl.batscope4.projectsview.table.cells.factories;

import ch.wsl.batscope4.projectsview.table.cells.CreationTimestampTreeTableCell;
import ch.wsl.batscope4.projectsview.table.rows.CustomTableRow;

import java.time.LocalDateTime;

import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

import javax.annotation.Nonnull;

public final class CreationTimestampTreeTableCellFactory implements Callback<TreeTableColumn<CustomTableRow, LocalDateTime>, TreeTableCell<CustomTableRow, LocalDateTime>> {

    @Override
    public TreeTableCell<CustomTableRow, LocalDateTime> call(@Nonnull final TreeTableColumn<CustomTableRow, LocalDateTime> param) {
        return new CreationTimestampTreeTableCell();
    }
}
