/*
 * Supplies the rank column of the verifications table with cells; each call builds a fresh
 * RankTextFieldTableCell, so no cell instance is shared between rows or columns.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.verifications.table;

import ch.wsl.batscope4.sequencesview.detail.sequence.verifications.Verification;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import javax.annotation.Nonnull;

public final class RankNumberTextFieldTableCellFactory
        implements Callback<TableColumn<Verification, Number>, TableCell<Verification, Number>> {

    @Override
    public TableCell<Verification, Number> call(@Nonnull final TableColumn<Verification, Number> param) {
        return new RankTextFieldTableCell();
    }
}
