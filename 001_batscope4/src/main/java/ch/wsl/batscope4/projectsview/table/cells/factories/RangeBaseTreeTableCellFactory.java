/*
 * Supplies RangeBase cells for a tree-table column over CustomTableRow items, handing each new
 * cell what the range-base repository returns from collectObservableWithinActiveSpeciesSet.
 */
package ch.wsl.batscope4.projectsview.table.cells.factories;

import ch.wsl.batscope4.main.taxonomy.RangeBase;
import ch.wsl.batscope4.projectsview.project.rangebase.RangeBaseRepository;
import ch.wsl.batscope4.projectsview.table.cells.RangeBaseTreeTableCell;
import ch.wsl.batscope4.projectsview.table.rows.CustomTableRow;

import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

import javax.annotation.Nonnull;

public final class RangeBaseTreeTableCellFactory implements Callback<TreeTableColumn<CustomTableRow, RangeBase>,
                                                                     TreeTableCell<CustomTableRow, RangeBase>> {

    /**
     * Kept for the factory's lifetime and queried again on every call.
     */
    private final RangeBaseRepository rangeBaseRepository;

    public RangeBaseTreeTableCellFactory(@Nonnull final RangeBaseRepository rangeBaseRepository) {
        this.rangeBaseRepository = rangeBaseRepository;
    }

    @Override
    public TreeTableCell<CustomTableRow, RangeBase> call(@Nonnull final TreeTableColumn<CustomTableRow, RangeBase> param) {
        return new RangeBaseTreeTableCell(rangeBaseRepository.collectObservableWithinActiveSpeciesSet());
    }
}
