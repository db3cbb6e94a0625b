package ch.wsl.batscope4.projectsview.eventbus.events.reset;

import ch.wsl.batscope4.projectsview.project.Project;

import javax.annotation.Nonnull;

/**
 * Raised when a project of the Projects View should be reset.
 */
public final class ResetProjectEvent {

    /**
     * Fixed at construction; subscribers read it through getProject.
     */
    private final Project project;

    public ResetProjectEvent(@Nonnull final Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }
}
