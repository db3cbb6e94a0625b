/*
 * Shows a NOT check box and a split menu button listing the taxa under the active species set's
 * root taxon. It reports the chosen taxon and the NOT flag to the condition listener with the
 * LTREE operator. The menu is rebuilt from the taxon repository at construction and again whenever
 * the active species set changes, and each rebuild clears the selection. Picking a menu item,
 * toggling the check box and calling setCondition all end in notifyListener.
 */
package ch.wsl.batscope4.lib.filter.view.detail.menu;

import ch.wsl.batscope4.lib.filter.view.FilterEvent;
import ch.wsl.batscope4.lib.filter.view.detail.FilterDetailPane;
import ch.wsl.batscope4.main.filter.common.model.chain.Operator;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.main.taxonomy.util.TaxonSplitMenuButtonFactory;
import ch.wsl.batscope4.speciesset.SpeciesSet;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;

import java.util.List;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Menu;
import javafx.scene.control.SplitMenuButton;

import javax.annotation.Nonnull;

/**
 * A FilterDetailPane for taxon filters.
 */
public final class TaxonFilterDetailPane extends FilterDetailPane {
  private final CheckBox notChkBx = new CheckBox("NOT");
  private final SplitMenuButton splitMenuBtn = new SplitMenuButton();
  @Nonnull private final TaxonRepository taxonRepository;
  /**
   * Null until a menu item is picked or setCondition runs, and set back to null by every refresh;
   * notifyListener passes it on as it is.
   */
  private Taxon selectedTaxon;

  public TaxonFilterDetailPane(@Nonnull final TaxonRepository taxonRepository, @Nonnull final SpeciesSetRepository speciesSetRepository) {
    this.taxonRepository = taxonRepository;
    final ReadOnlyObjectProperty<SpeciesSet> activeSpeciesSetProperty = speciesSetRepository.activeSpeciesSetProperty();
    // Registered before init, so later species-set changes rebuild the menu; the first build is
    // done by init itself.
    listen(activeSpeciesSetProperty);
    init();
    getChildren().add(notChkBx);
    getChildren().add(splitMenuBtn);
  }

  private void init() {
    initSplitMenuButton();
    initCheckBox();
  }

  private void initSplitMenuButton() {
    refresh();
  }

  private void listen(@Nonnull final ObservableValue<SpeciesSet> activeSpeciesSetProperty) {
    activeSpeciesSetProperty.addListener((observable, oldValue, newValue) -> refresh());
  }

  private void refresh() {
    final Taxon rootTaxon = taxonRepository.getActiveSpeciesSetRootTaxon();
    // Runs when a taxon is picked: it records the taxon, shows its classifier name, closes the
    // menu, fires filterConfirmed and then notifies the condition listener.
    final List<Menu> items = TaxonSplitMenuButtonFactory.newTaxonSplitMenuButtonItems(rootTaxon, taxon -> {
      selectedTaxon = taxon;
      splitMenuBtn.setText(selectedTaxon.getClassifierName());
      splitMenuBtn.hide();
      fireEvent(new FilterEvent(FilterEvent.filterConfirmed));
      notifyListener();
    });
    // The menu is replaced only after this reset, so the label falls back to the prompt whenever
    // the species set changes.
    selectedTaxon = null;
    splitMenuBtn.setText("Please select a Taxon");
    splitMenuBtn.getItems().setAll(items);
  }

  private void initCheckBox() {
    notChkBx.getStyleClass().add("not-check-box");
    notChkBx.selectedProperty().addListener((observable, oldValue, newValue) -> notifyListener());
  }

  @Override
  public void notifyListener() {
    if (conditionChangedListener != null) {
      conditionChangedListener.conditionChanged(Operator.LTREE, selectedTaxon, notChkBx.isSelected());
    }
  }

  @Override
  public void setCondition(@Nonnull final Operator operator, @Nonnull final Object value,
                           final boolean notValue) {
    if (value instanceof Taxon) {
      selectedTaxon = (Taxon) value;
      splitMenuBtn.setText(selectedTaxon.getClassifierName());
      // When the flag differs from the current one, the check box listener notifies once here,
      // before the explicit call below.
      notChkBx.selectedProperty().set(notValue);
      notifyListener();
    } else {
      throw new IllegalArgumentException("Assigned a non-Taxon value to a TaxonFilterDetailPane");
    }
  }

  @Override
  public void setFocus() {
    splitMenuBtn.requestFocus();
  }
}
