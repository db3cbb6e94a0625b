/*
 * Offers a species set drop-down for project rows; collection rows get no graphic. The choices are
 * the sets that the repository reports as compatible with the row's set when the cell is built.
 * The value is bound two-way to the row's species set. The box is disabled while the row's set
 * equals the repository's active set, or while it is not compatible with it. Both conditions are
 * bindings that recompute whenever the row's set or the active set changes.
 */
package ch.wsl.batscope4.projectsview.table.cells;

import ch.wsl.batscope4.projectsview.table.rows.CollectionTableRow;
import ch.wsl.batscope4.projectsview.table.rows.CustomTableRow;
import ch.wsl.batscope4.projectsview.table.rows.ProjectTableRow;
import ch.wsl.batscope4.speciesset.SpeciesSet;
import ch.wsl.batscope4.speciesset.SpeciesSetConverter;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import java.util.concurrent.Callable;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;

import javax.annotation.Nonnull;

public final class SpeciesSetTreeTableCell extends TreeTableCellVisitor<SpeciesSet> {

    private final SpeciesSetConverter converter = new SpeciesSetConverter();

    private final SpeciesSetRepository speciesSetRepository;

    public SpeciesSetTreeTableCell(@Nonnull final SpeciesSetRepository speciesSetRepository) {
        this.speciesSetRepository = speciesSetRepository;
    }

    @Override
    public Node visit(@Nonnull final ProjectTableRow row) {
        final ComboBox<SpeciesSet> speciesSetComboBox = new ComboBox<>();
        speciesSetComboBox.getStyleClass().add("complex-table-cell");
        // The item list is computed once from the row's current set. This code does not refresh it
        // when that set or the repository changes later.
        speciesSetComboBox.setItems(extractCompatibleSpeciesSets(row));

        final ObjectProperty<SpeciesSet> rowSpeciesSetProperty = row.speciesSetProperty();
        speciesSetComboBox.valueProperty().bindBidirectional(rowSpeciesSetProperty);
        speciesSetComboBox.setMaxWidth(Double.MAX_VALUE);
        speciesSetComboBox.setConverter(converter);
        // If the row holds the active set, the box is locked. If it holds a different set that is
        // incompatible with the active one, it is also locked. Only a compatible set that is not
        // the active one leaves the box editable.
        speciesSetComboBox.disableProperty().bind(Bindings.or(equalToActiveSpeciesSet(rowSpeciesSetProperty),
                Bindings.not(compatibleToActiveSpeciesSet(rowSpeciesSetProperty))));

        return speciesSetComboBox;
    }

    @Override
    public Node visit(@Nonnull final CollectionTableRow row) {
        return null;
    }

    private ObservableList<SpeciesSet> extractCompatibleSpeciesSets(@Nonnull final ProjectTableRow row) {
        SpeciesSet projectSpeciesSet = row.speciesSetProperty().get();
        return FXCollections.observableArrayList(speciesSetRepository.collectCompatible(projectSpeciesSet));
    }

    private BooleanBinding equalToActiveSpeciesSet(@Nonnull final ObjectProperty<SpeciesSet> rowSpeciesSetProperty) {
        return speciesSetBooleanBinding(() -> {
            final SpeciesSet activeSpeciesSet = speciesSetRepository.getActiveSpeciesSet();
            final SpeciesSet rowSpeciesSet = rowSpeciesSetProperty.get();
            return rowSpeciesSet.equals(activeSpeciesSet);
        }, rowSpeciesSetProperty);
    }

    /**
     * Both conditions use this helper so they depend on the same two properties. Without the
     * active-set property among the dependencies, the disable state would not update when the
     * active set changes.
     */
    private BooleanBinding speciesSetBooleanBinding(@Nonnull final Callable<Boolean> speciesSetComparisonFunction,
                                                    @Nonnull final ObjectProperty<SpeciesSet> rowSpeciesSetProperty) {
        return Bindings.createBooleanBinding(speciesSetComparisonFunction, rowSpeciesSetProperty, speciesSetRepository.activeSpeciesSetProperty());
    }

    private BooleanBinding compatibleToActiveSpeciesSet(@Nonnull final ObjectProperty<SpeciesSet> rowSpeciesSetProperty) {
        return speciesSetBooleanBinding(() -> {
            final SpeciesSet activeSpeciesSet = speciesSetRepository.getActiveSpeciesSet();
            final SpeciesSet rowSpeciesSet = rowSpeciesSetProperty.get();
            return rowSpeciesSet.isCompatibleWith(activeSpeciesSet);
        }, rowSpeciesSetProperty);
    }

    /**
     * This empty override skips the base class's grey text style for disabled rows.
     */
    @Override
    protected void bindStyle(final CustomTableRow row) {
    }

}
