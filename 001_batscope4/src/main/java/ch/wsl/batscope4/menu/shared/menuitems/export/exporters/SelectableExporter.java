/*
 * Wraps an exporter for the export wizard, pairing a checkbox-style selected flag with the
 * exporter's descriptive metadata and a way to build the background task that runs the export.
 * Subclasses supply the metadata and the task. The base class keeps the selection state and
 * decides which export entity the exporter serves.
 */
package ch.wsl.batscope4.menu.shared.menuitems.export.exporters;

import ch.wsl.batscope4.api.exportimport.exporter.ExportDestinationType;
import ch.wsl.batscope4.api.exportimport.exporter.ExportEntity;
import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.menu.shared.menuitems.export.tasks.ExportTaskFactory;
import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.entities.SelectableExportEntity;

import java.nio.file.Path;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import javax.annotation.Nonnull;

public abstract class SelectableExporter {

    /**
     * Starts unselected; the view model scans these flags to find the chosen exporter.
     */
    private final BooleanProperty selectedProperty = new SimpleBooleanProperty(false);

    public final BooleanProperty selectedProperty() {
        return selectedProperty;
    }

    /**
     * Compares ExportEntity values by identity, so an exporter matches an entity only when both
     * report the very same ExportEntity instance.
     */
    public final boolean isApplicableForExportEntity(@Nonnull final SelectableExportEntity selectableExportEntity) {
        return (getExportEntity() == selectableExportEntity.getExportEntity());
    }

    public abstract ExportEntity getExportEntity();

    public abstract MainTask newExportTask(@Nonnull final ExportTaskFactory factory,
                                           @Nonnull final List<? extends Number> idsToExport,
                                           @Nonnull final Path exportPath);

    public abstract String getName();

    public abstract String getDescription();

    public abstract String getAuthor();

    public abstract String getVersion();

    public abstract ExportDestinationType getExportDestinationType();

    public abstract String getSourceDescription();

    public abstract String getFileDescription();

    public abstract String getFileExtension();

}
