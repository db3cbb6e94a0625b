/*
 * Holds the state the export wizard pages share: the entity kinds that can be exported, the
 * exporters loaded from plugins, which of each is selected, how many items are selected, and the
 * destination path with its validity flag. Pages tick the selected flag on entities and exporters,
 * then call the refresh methods, which copy the first ticked one into the selected properties. The
 * selected entity filters and sorts the exporters offered. ExportWizard finally reads the
 * exporter, the path and the entity's ids to build the export task.
 */
package ch.wsl.batscope4.menu.shared.menuitems.export.wizard;

import ch.wsl.batscope4.api.exportimport.exporter.Exporter;
import ch.wsl.batscope4.callsview.CallsViewController;
import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.menu.shared.menuitems.export.exporters.SelectableExporter;
import ch.wsl.batscope4.menu.shared.menuitems.export.exporters.SelectablePostbatExporter;
import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.entities.SelectableCallEntity;
import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.entities.SelectableCollectionEntity;
import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.entities.SelectableExportEntity;
import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.entities.SelectableProjectEntity;
import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.entities.SelectableSequenceEntity;
import ch.wsl.batscope4.plugins.PluginRepository;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;
import ch.wsl.batscope4.sequencesview.SequencesViewController;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;

import javax.annotation.Nonnull;

public final class ExportWizardViewModel {

    private final ObjectProperty<Path> exportPathProperty = new SimpleObjectProperty<>();
    private final BooleanProperty hasSelectableExportersProperty = new SimpleBooleanProperty();
    /**
     * Starts false and turns true only through setBatScope4ExportPath, so a path seeded by the
     * constructor does not count as valid.
     */
    private final BooleanProperty isExportDestinationValidProperty = new SimpleBooleanProperty();
    /**
     * Nothing in this class computes the count; it holds whatever setNumberOfSelectedEntities was
     * given, starting at 0.
     */
    private final LongProperty numberOfSelectedEntitiesProperty = new SimpleLongProperty(0);
    private final List<SelectableExportEntity> selectableExportEntities = new ArrayList<>();
    private final Collection<SelectableExporter> selectableExporters = new ArrayList<>();
    private final ObjectProperty<SelectableExportEntity> selectedExportEntityProperty = new SimpleObjectProperty<>();
    private final ObjectProperty<SelectableExporter> selectedExporterProperty = new SimpleObjectProperty<>();

    public ExportWizardViewModel(
            @Nonnull final ProjectRepository projectRepository,
            @Nonnull final SequenceDao sequenceDao,
            @Nonnull final SequencesViewController sequencesViewController,
            @Nonnull final CallDao callDao,
            @Nonnull final CallsViewController callsViewController,
            @Nonnull final PluginRepository pluginRepository,
            @Nonnull final Path exportDestinationPath) {
        // Fixed order: project, collection, sequence, call; refreshSelectedExportEntity returns
        // the first ticked entity in this order.
        this.selectableExportEntities.add(new SelectableProjectEntity(projectRepository));
        this.selectableExportEntities.add(new SelectableCollectionEntity(projectRepository));
        this.selectableExportEntities.add(new SelectableSequenceEntity(sequenceDao, sequencesViewController));
        this.selectableExportEntities.add(new SelectableCallEntity(callDao, callsViewController));
        loadExporters(pluginRepository);
        this.exportPathProperty.set(exportDestinationPath);
    }

    private void loadExporters(@Nonnull final PluginRepository pluginRepository) {
        // Each plugin-supplied exporter is wrapped once here, so each wrapper's selected flag
        // lives as long as this view model.
        List<Exporter> postbatExporters = pluginRepository.collectPostbatExporters();
        Collection<SelectableExporter> tmp = postbatExporters.stream()
                .map(SelectablePostbatExporter::new)
                .collect(Collectors.toList());
        this.selectableExporters.addAll(tmp);
    }

    public List<SelectableExportEntity> getSelectableExportEntities() {
        // Hides entity kinds that no loaded exporter applies to; with no plugins loaded, the list
        // is empty.
        return selectableExportEntities.stream()
                .filter(entity -> !getSelectableExporters(entity).isEmpty())
                .collect(Collectors.toList());
    }

    public BooleanBinding exportEntitySelectedProperty() {
        // Builds a new binding on each call, true while an entity is selected.
        return selectedExportEntityProperty.isNotNull();
    }

    public void refreshSelectedExportEntity() {
        selectedExportEntityProperty.set(selectableExportEntities.stream()
                .filter(e -> e.selectedProperty().getValue())
                .findFirst()
                .orElse(null));
    }

    public ObjectProperty<SelectableExportEntity> selectedExportEntityProperty() {
        return selectedExportEntityProperty;
    }

    public void setNumberOfSelectedEntities(final long numberOfSelectedEntities) {
        this.numberOfSelectedEntitiesProperty.set(numberOfSelectedEntities);
    }

    public LongProperty numberOfSelectedEntitiesProperty() {
        return numberOfSelectedEntitiesProperty;
    }

    public List<SelectableExporter> getSelectableExporters() {
        // Passes the current selection straight on; isApplicableForExportEntity dereferences its
        // argument, so this expects an entity to be selected.
        return getSelectableExporters(selectedExportEntityProperty.get());
    }

    public List<SelectableExporter> getSelectableExporters(SelectableExportEntity entity) {
        // Keeps the exporters whose ExportEntity is the entity's own and sorts them by name; for
        // example, exporters named B and A for the sequence entity come back as A, B.
        return selectableExporters.stream()
                .filter(s -> s.isApplicableForExportEntity(entity))
                .sorted(Comparator.comparing(SelectableExporter::getName))
                .collect(Collectors.toList());
    }

    public ObjectProperty<SelectableExporter> selectedExporterProperty() {
        return selectedExporterProperty;
    }

    public void refreshSelectedExporter() {
        // Scans all exporters in plugin load order, not only those applicable to the selected
        // entity, and takes the first ticked one or null.
        selectedExporterProperty.set(selectableExporters.stream()
                .filter(m -> m.selectedProperty().getValue())
                .findFirst()
                .orElse(null));
    }

    public void setHasSelectableExporters(final boolean hasSelectableExporters) {
        this.hasSelectableExportersProperty.set(hasSelectableExporters);
    }

    public BooleanProperty hasSelectableExportersProperty() {
        return hasSelectableExportersProperty;
    }

    public ObjectProperty<Path> batscope4ExportPathProperty() {
        return exportPathProperty;
    }

    public void setBatScope4ExportPath(@Nonnull final Path batscope4ExportPath) {
        this.exportPathProperty.set(batscope4ExportPath);
        // Any path set through here is treated as valid; only markExportDestinationAsInvalid
        // clears the flag.
        markExportDestinationAsValid();
    }

    private void markExportDestinationAsValid() {
        isExportDestinationValidProperty.set(true);
    }

    public BooleanProperty isExportDestinationValidProperty() {
        return isExportDestinationValidProperty;
    }

    public void markExportDestinationAsInvalid() {
        isExportDestinationValidProperty.set(false);
    }

    List<? extends Number> getIdsToExport() {
        // Delegates to the selected entity, which must not be null when the wizard finishes.
        return selectedExportEntityProperty.get().collectIdsToExport();
    }

}
