/*
 * Controls the taxonomy view, which places a taxon tree and a detail pane in a split pane. After
 * FXML injection, initialize binds the detail controller's selected taxon to the tree's selection,
 * so picking a tree node drives the detail pane. Requests to show or check a taxon go to the tree
 * controller. The split pane's first divider position is registered with the divider config
 * manager under the split pane's id.
 */
package ch.wsl.batscope4.taxonomyview;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.divider.DividerConfigManager;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.taxonomyview.detail.TaxonDetailViewController;
import ch.wsl.batscope4.taxonomyview.master.tree.TaxonomyTreeViewController;

import javafx.beans.property.DoubleProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.SplitPane;
import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class TaxonomyViewController {

    private final DividerConfigManager dividerConfigManager;

    @FXML
    private TaxonDetailViewController taxonDetailViewController;

    @FXML
    private SplitPane taxonomySplitPane1;

    @FXML
    private TaxonomyTreeViewController taxonomyTreeViewController;


    /**
     * Only the divider manager is kept from the config manager.
     */
    TaxonomyViewController(@Nonnull final BatScopeConfigManager batScopeConfigManager) {
        this.dividerConfigManager = batScopeConfigManager.getDividerConfigManager();
    }

    /**
     * Builds an error dialog owned by the given window that names the taxon by its classifier
     * name. It does not show the dialog; the caller decides when to show it.
     */
    public static Alert newShowNoTaxonInTaxonomyViewFoundAlert(@Nonnull final Window owner, @Nonnull final Taxon taxon) {
        final Alert error = new Alert(Alert.AlertType.ERROR);
        error.initOwner(owner);
        error.setTitle("Show in Taxonomy View");
        error.setHeaderText(String.format("Cannot show Taxon '%s' in Taxonomy View.", taxon.getClassifierName()));
        error.setContentText("The specified taxon is currently not available in the taxonomy view. Please check your tool set and/or location.");

        return error;
    }

    @FXML
    private void initialize() {
        bind();
    }

    public void setDividerPosition() {
        // Assumes the split pane has at least one divider; with none, get(0) throws
        // IndexOutOfBoundsException.
        final SplitPane.Divider tmp = taxonomySplitPane1.getDividers().get(0);

        DoubleProperty pos = tmp.positionProperty();

        // The split pane's FXML id is the registration key.
        dividerConfigManager.registerDividerPositionProperty(taxonomySplitPane1.getId(), pos);
    }

    private void bind() {
        // Must run after FXML injection, because both nested controllers are null before that.
        this.taxonDetailViewController.bindSelectedTaxon(this.taxonomyTreeViewController.getSelectedTaxon());
    }

    public void showTaxon(@Nonnull final Taxon taxon) {
        this.taxonomyTreeViewController.showTaxon(taxon);
    }

    /**
     * True only when the tree holds this taxon. showTaxon works on the same tree.
     */
    public boolean canShowTaxon(@Nonnull final Taxon taxon) {
        return this.taxonomyTreeViewController.hasTaxon(taxon);
    }
}
