package ch.wsl.batscope4.projectsview.bar.rowoperations;

import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.projectsview.table.rows.CollectionTableRow;
import ch.wsl.batscope4.projectsview.table.rows.ProjectTableRow;

/**
 * A configure call may prompt the user and decides whether a task exists. Check
 * isSuccessfullyConfigured before fetching the task, since an unconfigured operation returns null.
 */
public interface RowOperation {

    /**
     * Configure this task to run for the given project table row.
     *
     * @param projectRow the row to configure the task for
     */
    void configureForProject(ProjectTableRow projectRow);

    /**
     * Configure this task to run for the given collection table row.
     *
     * @param collectionRow the row to configure the task for
     */
    void configureForCollection(CollectionTableRow collectionRow);

    /**
     * @return whether the task could be properly configured e.g. based on user prompt responses.
     */
    boolean isSuccessfullyConfigured();

    /**
     * A getter for the task to run.
     *
     * @return the task to run
     *
     * @apiNote This method should only be called if {@link #isSuccessfullyConfigured()} returns {@code true}. Otherwise, the returned value is {@code null}
     */
    MainTask getConfiguredTask();
}
