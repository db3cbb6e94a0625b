/*
 * Adapts one Project to the CustomTableRow interface for the projects tree table. Checkbox calls
 * and selection go straight to the project, and path, range base, creator and species set are
 * handed out as the project's own live properties, while name, creation time and counts are
 * wrapped in new unbound properties per request. Detachable and attachable are derived from the
 * detached flag combined with a path-existence binding, rebuilt on every call.
 */
package ch.wsl.batscope4.projectsview.table.rows;

import ch.wsl.batscope4.lib.filter.model.CountResult;
import ch.wsl.batscope4.main.taxonomy.RangeBase;
import ch.wsl.batscope4.projectsview.bar.rowoperations.RowOperation;
import ch.wsl.batscope4.projectsview.project.Project;
import ch.wsl.batscope4.projectsview.table.cells.RowVisitor;
import ch.wsl.batscope4.speciesset.SpeciesSet;
import ch.wsl.batscope4.util.bindings.BooleanBindings;

import java.nio.file.Path;
import java.time.LocalDateTime;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;

import javax.annotation.Nonnull;

public final class ProjectTableRow implements CustomTableRow {

    private final Project project;

    public ProjectTableRow(@Nonnull final Project p) {
        this.project = p;
    }

    public Project getProject() {
        return project;
    }

    @Override
    public Node accept(@Nonnull final RowVisitor cell) {
        return cell.visit(this);
    }

    @Override
    public void selectCheckBox() {
        project.setSelected(true);
    }

    @Override
    public void deselectCheckBox() {
        project.setSelected(false);
    }

    @Override
    public void invertCheckBox() {
        project.invertSelected();
    }

    @Override
    public void configureOperation(@Nonnull final RowOperation rowOperation) {
        rowOperation.configureForProject(this);
    }

    @Override
    public BooleanProperty disabledProperty() {
        return project.disableProperty();
    }

    @Override
    public BooleanProperty detachableProperty() {
        BooleanProperty tmp = new SimpleBooleanProperty();
        tmp.bind(Bindings.and(project.detachedProperty().not(), createPathExistenceBinding()));
        return tmp;
    }

    @Override
    public BooleanProperty attachableProperty() {
        BooleanProperty tmp = new SimpleBooleanProperty();
        tmp.bind(Bindings.and(project.detachedProperty(), createPathExistenceBinding()));
        return tmp;
    }

    @Override
    public ObservableValue<LocalDateTime> creationTimeStampCellValue() {
        return new SimpleObjectProperty<>(project.getCreationDateTime());
    }

    @Override
    public ObservableValue<Path> pathCellValue() {
        return project.pathProperty();
    }

    @Override
    public ObservableValue<RangeBase> rangeBaseCellValue() {
        return project.rangeBaseProperty();
    }

    @Override
    public ObservableValue<String> creatorCellValue() {
        return project.creatorProperty();
    }

    @Override
    public ObservableValue<CountResult> callsCellValue() {
        return new SimpleObjectProperty<>(project.getNumberOfCalls());
    }

    @Override
    public ObservableValue<CountResult> sequencesCellValue() {
        return new SimpleObjectProperty<>(project.getNumberOfSequences());
    }

    @Override
    public ObservableValue<String> collectionCellValue() {
        return null;
    }

    @Override
    public ObservableValue<String> projectCellValue() {
        return new SimpleStringProperty(project.getName());
    }

    @Override
    public ObservableValue<SpeciesSet> speciesSetCellValue() {
        return project.speciesSetProperty();
    }

    /**
     * A new binding from BooleanBindings.exists over the path property each time, so the two state
     * properties never share one.
     */
    private BooleanBinding createPathExistenceBinding() {
        return BooleanBindings.exists(project.pathProperty());
    }

    public BooleanProperty projectSelectedProperty() {
        return project.selectedProperty();
    }

    public String getProjectName() {
        return project.getName();
    }

    public int getNumberOfCollections() {
        return project.getNumberOfCollections();
    }

    public CountResult getNumberOfSequences() {
        return project.getNumberOfSequences();
    }

    public CountResult getNumberOfCalls() {
        return project.getNumberOfCalls();
    }

    public StringProperty projectCreatorProperty() {
        return project.creatorProperty();
    }

    public LocalDateTime getProjectCreationDateTime() {
        return project.getCreationDateTime();
    }

    public ObjectProperty<RangeBase> rangeBaseProperty() {
        return project.rangeBaseProperty();
    }

    public ObjectProperty<SpeciesSet> speciesSetProperty() {
        return project.speciesSetProperty();
    }

    public BooleanProperty projectDetachedProperty() {
        return project.detachedProperty();
    }
}
