/*
 * Builds table cells that show a verification's taxon as a split menu button listing the taxa
 * below the active species set's root taxon. Each cell rebuilds its button on every item update
 * and listens to the repository's active species set property, so switching species sets
 * regenerates the menu. Picking a taxon updates the button text, looks up the row's verification
 * in the table's items by the cell index, and hands both to the injected
 * NewTaxonVerificationConsumer.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.verifications.table;

import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.main.taxonomy.util.TaxonSplitMenuButtonFactory;
import ch.wsl.batscope4.sequencesview.detail.sequence.verifications.Verification;
import ch.wsl.batscope4.speciesset.SpeciesSet;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;

import java.util.List;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.Menu;
import javafx.scene.control.SplitMenuButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class TaxonSplitMenuButtonTableCellFactory
        implements Callback<TableColumn<Verification, Taxon>, TableCell<Verification, Taxon>> {

    /**
     * Supplies the root taxon whose subtree fills the menu; it is asked again on each refresh, so
     * the menu follows the current species set.
     */
    private final TaxonRepository taxonRepository;
    private final NewTaxonVerificationConsumer newTaxonConsumer;
    private final SpeciesSetRepository speciesSetRepository;

    public TaxonSplitMenuButtonTableCellFactory(@Nonnull final TaxonRepository taxonRepository,
                                                @Nonnull final NewTaxonVerificationConsumer newTaxonConsumer,
                                                @Nonnull final SpeciesSetRepository speciesSetRepository) {

        this.taxonRepository = taxonRepository;
        this.newTaxonConsumer = newTaxonConsumer;
        this.speciesSetRepository = speciesSetRepository;
    }

    @Override
    public TableCell<Verification, Taxon> call(@Nonnull final TableColumn<Verification, Taxon> param) {
        return new TaxonSplitMenuButtonTableCell();
    }

    /**
     * Table cell showing the taxon as a {@link SplitMenuButton} whose menu offers the taxa of the active
     * species set; choosing one passes it together with the row's verification to the consumer.
     */
    public class TaxonSplitMenuButtonTableCell extends TableCell<Verification, Taxon> {

        /**
         * Listener currently attached to the active species set property for this cell's button;
         * null while the cell shows no taxon.
         */
        private ChangeListener<SpeciesSet> speciesSetListener;

        @Override
        public void updateItem(@Nullable final Taxon item, final boolean empty) {
            super.updateItem(item, empty);

            // Cells are reused across rows, so the previous listener is detached before anything
            // else; otherwise every update would add one more listener that keeps refreshing an
            // abandoned button.
            if (speciesSetListener != null) {
                speciesSetRepository.activeSpeciesSetProperty().removeListener(speciesSetListener);
                speciesSetListener = null;
            }

            // Nothing, no taxon or empty.
            if (item == null || empty) {
                setGraphic(null);

            } else {
                final SplitMenuButton splitMenuButton = new SplitMenuButton();
                splitMenuButton.setText(item.getClassifierName());

                final ReadOnlyObjectProperty<SpeciesSet> activeSpeciesSetProperty
                        = speciesSetRepository.activeSpeciesSetProperty();

                // The listener captures this particular button, which is why it must be removed
                // when the cell gets a new item.
                speciesSetListener = (observable, oldValue, newValue) -> refresh(splitMenuButton);
                activeSpeciesSetProperty.addListener(speciesSetListener);

                refresh(splitMenuButton);

                setGraphic(splitMenuButton);
            }

            // The button is the graphic, so the cell's own text stays cleared in both branches.
            setText(null);
        }

        private void refresh(@Nonnull final SplitMenuButton button) {
            final Taxon rootTaxon = taxonRepository.getActiveSpeciesSetRootTaxon();

            final List<Menu> items = TaxonSplitMenuButtonFactory.newTaxonSplitMenuButtonItems(rootTaxon, newTaxon -> {
                button.setText(newTaxon.getClassifierName());

                // The row is resolved when the taxon is clicked, through the cell's current index
                // into the table's items, rather than being captured when the menu is built.
                final Verification verification = getTableView().getItems().get(getIndex());
                newTaxonConsumer.apply(newTaxon, verification);

                button.hide();
            });

            // setAll replaces the old entries instead of appending, so repeated refreshes never
            // duplicate taxa in the menu.
            button.getItems().setAll(items);
        }
    }

}
