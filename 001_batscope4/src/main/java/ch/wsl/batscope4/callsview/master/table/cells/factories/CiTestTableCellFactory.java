/*
 * Supplies CiTestTableCell instances for Boolean columns in a table of calls, so that test results
 * appear as Pass/Fail labels.
 */
package ch.wsl.batscope4.callsview.master.table.cells.factories;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.callsview.master.table.cells.CiTestTableCell;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import javax.annotation.Nonnull;

public final class CiTestTableCellFactory implements Callback<TableColumn<Call, Boolean>, TableCell<Call, Boolean>> {
    @Override
    public TableCell<Call, Boolean> call(@Nonnull final TableColumn<Call, Boolean> param) {
        // A new cell is returned on every request because the table reuses each cell it gets for
        // many rows.
        return new CiTestTableCell();
    }
}
