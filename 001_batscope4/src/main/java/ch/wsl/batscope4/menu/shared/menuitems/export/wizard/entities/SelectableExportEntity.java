/*
 * Base for the export wizard's options. Each instance holds one export entity, whose name labels
 * its radio button and summary, and a selected flag that starts false. Subclasses say how to count
 * their selected items and how to collect their ids.
 */
package ch.wsl.batscope4.menu.shared.menuitems.export.wizard.entities;

import ch.wsl.batscope4.api.exportimport.exporter.ExportEntity;

import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import javax.annotation.Nonnull;

public abstract class SelectableExportEntity {

    private final ExportEntity exportEntity;
    private final BooleanProperty selectedProperty = new SimpleBooleanProperty(false);

    SelectableExportEntity(@Nonnull final ExportEntity exportEntity) {
        this.exportEntity = exportEntity;
    }

    public final BooleanProperty selectedProperty() {
        return selectedProperty;
    }

    public final String getName() {
        return exportEntity.getName();
    }

    public abstract String formatCounter(final long counter);

    public abstract long getNumberOfSelectedEntities();

    public final ExportEntity getExportEntity() {
        return exportEntity;
    }

    /**
     * The wildcard lets subclasses return Integer ids (projects, collections) or Long ids (calls,
     * sequences).
     */
    public abstract List<? extends Number> collectIdsToExport();

}
