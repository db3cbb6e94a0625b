/*
 * Adapts one Collection to the CustomTableRow interface so the projects tree table can show it.
 * Visitors and row operations reach it by double dispatch through accept and configureOperation,
 * which call the collection-specific overloads. Name, creation time and counts are wrapped in new,
 * unbound properties on each request, while the project-only columns yield null and the checkbox
 * and attach/detach members have no effect or are fixed at false.
 */
package ch.wsl.batscope4.projectsview.table.rows;

import ch.wsl.batscope4.lib.filter.model.CountResult;
import ch.wsl.batscope4.main.taxonomy.RangeBase;
import ch.wsl.batscope4.projectsview.bar.rowoperations.RowOperation;
import ch.wsl.batscope4.projectsview.project.collection.Collection;
import ch.wsl.batscope4.projectsview.table.cells.RowVisitor;
import ch.wsl.batscope4.speciesset.SpeciesSet;

import java.nio.file.Path;
import java.time.LocalDateTime;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;

import javax.annotation.Nonnull;

public final class CollectionTableRow implements CustomTableRow {

    private final Collection collection;

    public CollectionTableRow(@Nonnull final Collection collection) {
        this.collection = collection;
    }

    public Collection getCollection() {
        return collection;
    }

    @Override
    public Node accept(@Nonnull final RowVisitor cell) {
        return cell.visit(this);
    }

    @Override
    public void selectCheckBox() {

    }

    @Override
    public void deselectCheckBox() {

    }

    @Override
    public void invertCheckBox() {

    }

    @Override
    public void configureOperation(@Nonnull final RowOperation rowOperation) {
        rowOperation.configureForCollection(this);
    }

    @Override
    public BooleanProperty disabledProperty() {
        return collection.disableProperty();
    }

    @Override
    public BooleanProperty detachableProperty() {
        return new SimpleBooleanProperty(false);
    }

    @Override
    public BooleanProperty attachableProperty() {
        return new SimpleBooleanProperty(false);
    }

    @Override
    public ObservableValue<LocalDateTime> creationTimeStampCellValue() {
        return new SimpleObjectProperty<>(collection.getCreationDateTime());
    }

    @Override
    public ObservableValue<Path> pathCellValue() {
        return null;
    }

    @Override
    public ObservableValue<RangeBase> rangeBaseCellValue() {
        return null;
    }

    @Override
    public ObservableValue<String> creatorCellValue() {
        return null;
    }

    @Override
    public ObservableValue<CountResult> callsCellValue() {
        return new SimpleObjectProperty<>(collection.getNumberOfCalls());
    }

    @Override
    public ObservableValue<CountResult> sequencesCellValue() {
        return new SimpleObjectProperty<>(collection.getNumberOfSequences());
    }

    @Override
    public ObservableValue<String> collectionCellValue() {
        return new SimpleStringProperty(collection.getName());
    }

    @Override
    public ObservableValue<String> projectCellValue() {
        return null;
    }

    @Override
    public ObservableValue<SpeciesSet> speciesSetCellValue() {
        return null;
    }

    public BooleanProperty collectionSelectedProperty() {
        return collection.selectedProperty();
    }

    public String getCollectionName() {
        return collection.getName();
    }

    public CountResult getNumberOfSequences() {
        return collection.getNumberOfSequences();
    }

    public CountResult getNumberOfCalls() {
        return collection.getNumberOfCalls();
    }

    public LocalDateTime getCollectionCreationDateTime() {
        return collection.getCreationDateTime();
    }
}
