/*
 * Tree cell that shows a taxon's name as its text and clears text and graphic whenever the cell is
 * empty or holds no taxon.
 */
package ch.wsl.batscope4.taxonomyview.master.tree;

import ch.wsl.batscope4.main.taxonomy.Taxon;

import javafx.scene.control.TreeCell;

import javax.annotation.Nullable;

/**
 * Tree cell of the taxonomy tree, showing the name of its taxon.
 */
final class TaxonomyTreeCell extends TreeCell<Taxon> {

    @Override
    public void updateItem(@Nullable final Taxon item, final boolean empty) {
        // The super call comes first so the cell's item and empty state are updated before the
        // text is set.
        super.updateItem(item, empty);
        // Cells are reused for other items; clearing keeps an old name from staying visible.
        if (empty || item == null) {
            setGraphic(null);
            setText(null);
        } else {
            // The graphic is left as it is in this branch; only empty cells clear it.
            setText(item.getName());
        }
    }

}
