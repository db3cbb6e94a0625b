/*
 * Supplies the project option of the export wizard, leaving both the count and the id list of
 * selected projects to the project repository, with no view filter applied.
 */
package ch.wsl.batscope4.menu.shared.menuitems.export.wizard.entities;

import ch.wsl.batscope4.api.exportimport.exporter.ExportEntity;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;

import java.util.List;

import javax.annotation.Nonnull;

public final class SelectableProjectEntity extends SelectableExportEntity {

    private final ProjectRepository projectRepository;

    public SelectableProjectEntity(@Nonnull final ProjectRepository projectRepository) {
        super(ExportEntity.PROJECT);
        this.projectRepository = projectRepository;
    }

    @Override
    public String formatCounter(final long counter) {
        // Only exactly 1 is singular, so 2 gives "2 projects selected" and 0 gives "0 projects
        // selected".
        if (counter == 1) {
            return String.format("%d project selected", 1);
        } else {
            return String.format("%d projects selected", counter);
        }
    }

    @Override
    public long getNumberOfSelectedEntities() {
        return projectRepository.selectedProjectsCount();
    }

    @Override
    public List<Integer> collectIdsToExport() {
        return projectRepository.collectIdsOfSelectedProjects();
    }

}
