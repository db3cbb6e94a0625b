package ch.wsl.batscope4.taxonomyview.master.tree;

import ch.wsl.batscope4.main.taxonomy.Taxon;

import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeView;
import javafx.util.Callback;

/**
 * A factory which creates tree cell instances for the taxonomy tree.
 *
 * @see Callback
 * @see TreeView#setCellFactory(Callback)
 * @see TreeCell
 */
public final class TaxonomyTreeTableCellFactory implements Callback<TreeView<Taxon>, TreeCell<Taxon>> {

	/**
	 * Each call returns a new cell because the tree view reuses every cell for many items, so
	 * cells cannot be shared.
	 */
	@Override
	public TreeCell<Taxon> call(final TreeView<Taxon> param) {
		return new TaxonomyTreeCell();
	}

}
