package ch.wsl.batscope4.lib.tasks.aspects;

import ch.wsl.batscope4.lib.tasks.context.TaskContext;

/**
 * View Refreshing Task Aspect<br>
 * Sends refresh events after all aspects were executed (or if an exception was thrown).
 */
public final class ViewRefreshingTaskAspect extends TaskAspect {

    /**
     * Creates a new View Refreshing Task aspect. The progress weight of this aspect is 1.
     */
    public ViewRefreshingTaskAspect() {
        super(1, false);
    }

    @Override
    public void run(final TaskContext taskContext) throws Exception {
        try {
            nextAspect(taskContext);
        } finally {
            // Reports this aspect's single unit of weight around the refresh. It runs even when
            // the chain below throws.
            taskContext.updateProgress(0, 1);
            taskContext.sendRefreshEvents();
            taskContext.updateProgress(1, 1);
        }
    }
}
