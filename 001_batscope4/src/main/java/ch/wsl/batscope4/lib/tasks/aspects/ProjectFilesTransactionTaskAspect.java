package ch.wsl.batscope4.lib.tasks.aspects;

import ch.wsl.batscope4.filesystem.ProjectFilesTransactionManager;
import ch.wsl.batscope4.lib.tasks.context.TaskContext;

import javax.annotation.Nonnull;

/**
 * Task aspect that starts a project files transaction before the task starts
 * and commits the changes done during the task after the program has finished
 * executing the subsequent aspects. If the task was cancelled or failed, the
 * changes are rolled back.
 */
public final class ProjectFilesTransactionTaskAspect extends TaskAspect {
    private ProjectFilesTransactionManager projectFilesTransactionManager;

    /**
     * Constructs a new project files transaction task aspect instance.
     *
     * @param projectFilesTransactionManager project files transaction manager
     */
    public ProjectFilesTransactionTaskAspect(@Nonnull final ProjectFilesTransactionManager
                                                     projectFilesTransactionManager) {
        this.projectFilesTransactionManager = projectFilesTransactionManager;
    }

    @Override
    public void run(final TaskContext taskContext) throws Exception {
        // Commit only when the rest of the chain returned normally and the task was not cancelled.
        // Any exception leaves this false and rolls back.
        boolean commit = false;
        try {
            projectFilesTransactionManager.startTransaction();
            nextAspect(taskContext);
            commit = !taskContext.getTask().isCancelled();
        } finally {
            if (commit) {
                projectFilesTransactionManager.commit();
            } else {
                projectFilesTransactionManager.rollback();
            }
            // stop runs after both commit and rollback.
            projectFilesTransactionManager.stop();
        }
    }
}
