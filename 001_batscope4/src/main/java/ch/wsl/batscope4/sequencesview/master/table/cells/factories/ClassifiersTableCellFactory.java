/*
 * Cell factory for the classifiers column. JavaFX calls it whenever the table needs another cell,
 * and each call returns a fresh ClassifiersTableCell.
 */
package ch.wsl.batscope4.sequencesview.master.table.cells.factories;

import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystem;
import ch.wsl.batscope4.sequencesview.master.table.cells.ClassifiersTableCell;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import java.util.Set;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import javax.annotation.Nonnull;

public final class ClassifiersTableCellFactory implements Callback<TableColumn<Sequence, Set<ClassifierSystem>>, TableCell<Sequence, Set<ClassifierSystem>>> {

    @Override
    public TableCell<Sequence, Set<ClassifierSystem>> call(@Nonnull final TableColumn<Sequence, Set<ClassifierSystem>> param) {
        return new ClassifiersTableCell();
    }

}
