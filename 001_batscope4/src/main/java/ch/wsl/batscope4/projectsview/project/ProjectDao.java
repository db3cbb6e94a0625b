/*
 * Declares the persistence operations for projects: loading all of them or one by id, inserting,
 * deleting by object or id, updating a whole project or only its selection, and detaching or
 * attaching one by id.
 */
package ch.wsl.batscope4.projectsview.project;

import java.util.Set;

import javax.annotation.Nonnull;

public interface ProjectDao {
    Set<Project> getAllProjects();

    Project getProject(final int projectId);

    void insertProject(@Nonnull final Project project);

    void deleteProject(@Nonnull final Project project);

    void deleteProject(final int projectId);

    void updateProject(@Nonnull final Project project);

    void updateProjectSelection(@Nonnull final Project project);

    void detachProject(final int projectId);

    void attachProject(final int projectId);
}
