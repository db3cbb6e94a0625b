/*
 * Supplies the collection option of the export wizard by asking the project repository how many
 * collections are selected and what their ids are. No view filter is involved, and the ids are
 * Integer rather than the Long ids of calls and sequences.
 */
package ch.wsl.batscope4.menu.shared.menuitems.export.wizard.entities;

import ch.wsl.batscope4.api.exportimport.exporter.ExportEntity;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;

import java.util.List;

import javax.annotation.Nonnull;

public final class SelectableCollectionEntity extends SelectableExportEntity {

    private final ProjectRepository projectRepository;

    public SelectableCollectionEntity(@Nonnull final ProjectRepository projectRepository) {
        super(ExportEntity.COLLECTION);
        this.projectRepository = projectRepository;
    }

    @Override
    public String formatCounter(final long counter) {
        // Singular only for exactly 1; a count of 0 reads "0 collections selected".
        if (counter == 1) {
            return String.format("%d collection selected", 1);
        } else {
            return String.format("%d collections selected", counter);
        }
    }

    @Override
    public long getNumberOfSelectedEntities() {
        return projectRepository.selectedCollectionsCount();
    }

    @Override
    public List<Integer> collectIdsToExport() {
        return projectRepository.collectIdsOfSelectedCollections();
    }

}
