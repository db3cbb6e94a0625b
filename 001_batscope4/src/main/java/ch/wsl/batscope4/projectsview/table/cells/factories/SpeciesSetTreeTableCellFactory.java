/*
 * Supplies SpeciesSet cells for a tree-table column over CustomTableRow items; the repository
 * given at construction is passed unchanged to every SpeciesSetTreeTableCell it builds, so all
 * cells from one factory work against the same repository instance.
 */
package ch.wsl.batscope4.projectsview.table.cells.factories;

import ch.wsl.batscope4.projectsview.table.cells.SpeciesSetTreeTableCell;
import ch.wsl.batscope4.projectsview.table.rows.CustomTableRow;
import ch.wsl.batscope4.speciesset.SpeciesSet;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

import javax.annotation.Nonnull;

public final class SpeciesSetTreeTableCellFactory implements Callback<TreeTableColumn<CustomTableRow, SpeciesSet>,
                                                                        TreeTableCell<CustomTableRow, SpeciesSet>> {

    private final SpeciesSetRepository speciesSetRepository;

    public SpeciesSetTreeTableCellFactory(@Nonnull final SpeciesSetRepository speciesSetRepository) {
        this.speciesSetRepository = speciesSetRepository;
    }

    @Override
    public TreeTableCell<CustomTableRow, SpeciesSet> call(@Nonnull final TreeTableColumn<CustomTableRow, SpeciesSet> param) {
        return new SpeciesSetTreeTableCell(speciesSetRepository);
    }
}
