/*
 * Shows the taxa of the active species set as a JavaFX tree and keeps an index from each taxon to
 * its tree item. The FXML loader injects the TreeView and then calls initialize. That method
 * subscribes to changes of the active species set and builds the tree once. Each later change
 * throws away the index and rebuilds the whole tree, starting from the repository's current root
 * taxon. Callers use hasTaxon and showTaxon to query and select taxa through that index, and
 * observe the selection through getSelectedTaxon.
 */
package ch.wsl.batscope4.taxonomyview.master.tree;

import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.speciesset.SpeciesSet;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class TaxonomyTreeViewController {

	private final SpeciesSetRepository speciesSetRepository;
	private final TaxonRepository taxonRepository;
	/**
	 * Filled only by refresh: recursiveAddTreeItem adds every non-root item, and refresh adds the
	 * root.
	 */
	private final Map<Taxon, TreeItem<Taxon>> taxonTreeItemMap = new HashMap<>(100);

	/**
	 * Null until the FXML loader injects it, so refresh can only run from initialize onward.
	 */
	@FXML private TreeView<Taxon> taxonomyTreeView;

	TaxonomyTreeViewController(@Nonnull final TaxonRepository taxonRepository,
	                           @Nonnull final SpeciesSetRepository speciesSetRepository) {
		this.taxonRepository = taxonRepository;
		this.speciesSetRepository = speciesSetRepository;
	}

	@FXML
	private void initialize() {
		listen();
		refresh();
	}

	private void listen() {
		final ReadOnlyObjectProperty<SpeciesSet> activeSpeciesSetProperty = speciesSetRepository.activeSpeciesSetProperty();
		activeSpeciesSetProperty.addListener((observable, oldValue, newValue) -> refresh());
	}

	private void refresh() {
		// Cleared first so that taxa of the previous species set stop being reported by hasTaxon.
		taxonTreeItemMap.clear();
		final Taxon rootTaxon = taxonRepository.getActiveSpeciesSetRootTaxon();
		final TreeItem<Taxon> rootTreeItem = recursiveAddTreeItem(rootTaxon, null);
		// The recursive call records only items that have a parent, so the root entry is added
		// here.
		taxonTreeItemMap.put(rootTaxon, rootTreeItem);
		taxonomyTreeView.setRoot(rootTreeItem);
	}

	/**
	 * Depth-first: it returns the item for the taxon with all descendant items already attached.
	 */
	private TreeItem<Taxon> recursiveAddTreeItem(@Nonnull final Taxon taxon, @Nullable final TreeItem<Taxon> parentTreeItem) {
		final TreeItem<Taxon> treeItem = new TreeItem<>(taxon);
		if (parentTreeItem != null) {
			parentTreeItem.getChildren().add(treeItem);
			taxonTreeItemMap.put(taxon, treeItem);
		}
		for (final Taxon child : taxon.getChildren()) {
			recursiveAddTreeItem(child, treeItem);
		}

		return treeItem;
	}

	/**
	 * Checks whether the given taxon is available within the taxonomy tree.
	 *
	 * @param taxon The taxon to be checked
	 * @return <code>TRUE</code> if taxon is available within taxonomy tree; <code>FALSE</code> otherwise.
	 */
	public boolean hasTaxon(@Nonnull final Taxon taxon) {
		// True only for taxa in the tree built by the most recent refresh.
		return taxonTreeItemMap.containsKey(taxon);
	}

	/**
	 * Selects the given taxon in the taxonomy tree.
	 *
	 * @param taxon The taxon to be shown
	 */
	public void showTaxon(@Nonnull final Taxon taxon) {
		final TreeItem<Taxon> taxonTreeItem = taxonTreeItemMap.get(taxon);
		// Selecting the item also changes the property returned by getSelectedTaxon.
		taxonomyTreeView.getSelectionModel().select(taxonTreeItem);
	}

	public ReadOnlyObjectProperty<TreeItem<Taxon>> getSelectedTaxon() {
		// Its value is a TreeItem, not a Taxon, and it is null while nothing is selected.
		return taxonomyTreeView.getSelectionModel().selectedItemProperty();
	}

}
