/*
 * Drives the taxon detail pane from a selected tree item. The selection property is bound to an
 * outside observable through bindSelectedTaxon. Each non-null selection rebuilds the web link tabs
 * from the repository, and the acoustics tab controller receives the same property. With no
 * selection, a hint label shows and the tab pane is disabled.
 */
package ch.wsl.batscope4.taxonomyview.detail;

import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.taxonomyview.detail.tabs.acoustics.TaxonomyAcousticsTabViewController;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TreeItem;

import javax.annotation.Nonnull;

public final class TaxonDetailViewController extends Tab {

    /**
     * Set only through bindSelectedTaxon; a bound JavaFX property cannot be set directly.
     */
    private final ObjectProperty<TreeItem<Taxon>> selectedTaxonTreeItemProperty = new SimpleObjectProperty<>();

    private final TaxonDetailRepository taxonomyInformationRepository;

    @FXML
    private Label noTaxonTreeItemSelectedLabel;

    @FXML
    private TaxonomyAcousticsTabViewController taxonAcousticsTabViewController;

    @FXML
    private TabPane taxonDetailTabPane;


    TaxonDetailViewController(@Nonnull final TaxonDetailRepository taxonomyInformationRepository) {
        this.taxonomyInformationRepository = taxonomyInformationRepository;
    }

    @FXML
    private void initialize() {
        selectedTaxonTreeItemProperty.addListener((ChangeListener<TreeItem<Taxon>>) (observable, oldValue, newValue) -> {
            // Clearing the selection keeps the old tabs; the pane is disabled instead.
            if (newValue != null) {
                final Taxon taxon = newValue.getValue();
                reloadTabs(taxon);
            }
        });

        taxonAcousticsTabViewController.initSelectedTaxonBindings(selectedTaxonTreeItemProperty);

        noTaxonTreeItemSelectedLabel.visibleProperty().bind(selectedTaxonTreeItemProperty.isNull());
        taxonDetailTabPane.disableProperty().bind(selectedTaxonTreeItemProperty.isNull());
    }

    private void reloadTabs(final Taxon taxon) {
        // The old link tabs are removed first, so tabs of the previous taxon don't pile up.
        resetInternetInformationTabs();

        this.taxonDetailTabPane
                .getTabs()
                .addAll(taxonomyInformationRepository.
                        getInternetInformationTabViews(taxon));
    }

    // Keeps the first tab and removes all internet information tabs behind it.
    private void resetInternetInformationTabs() {
        final ObservableList<Tab> tmp = this.taxonDetailTabPane.getTabs();

        tmp.remove(1, tmp.size());
    }

    /**
     * Binding replaces any earlier binding, since a JavaFX property holds one binding at a time.
     */
    public void bindSelectedTaxon(@Nonnull final ObservableValue<TreeItem<Taxon>> taxonTreeItemProperty) {
        this.selectedTaxonTreeItemProperty.bind(taxonTreeItemProperty);
    }
}
