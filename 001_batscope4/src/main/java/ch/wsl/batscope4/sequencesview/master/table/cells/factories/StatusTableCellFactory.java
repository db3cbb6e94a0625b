/*
 * Cell factory for the status column of the sequences table. Each call gives a new
 * StatusTableCell, which draws the step labels for the row's number; the column argument is
 * ignored.
 */
package ch.wsl.batscope4.sequencesview.master.table.cells.factories;

import ch.wsl.batscope4.sequencesview.master.table.cells.StatusTableCell;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import javax.annotation.Nonnull;

public final class StatusTableCellFactory implements Callback<TableColumn<Sequence, Number>, TableCell<Sequence, Number>> {

    @Override
    public TableCell<Sequence, Number> call(@Nonnull final TableColumn<Sequence, Number> param) {
        return new StatusTableCell();
    }

}
