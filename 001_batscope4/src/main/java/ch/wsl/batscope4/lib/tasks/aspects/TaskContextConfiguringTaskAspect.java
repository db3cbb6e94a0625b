package ch.wsl.batscope4.lib.tasks.aspects;

import ch.wsl.batscope4.lib.tasks.context.TaskContext;

/**
 * Task Aspect intended to be used as one of the first Aspects in the aspect chain.<br>
 * It starts the progress tracking of the task context for all subsequent aspects.
 */
public final class TaskContextConfiguringTaskAspect extends TaskAspect {

    /**
     * Creates a new Task Context Configuring Task Aspect with a progress weight of zero.
     */
    public TaskContextConfiguringTaskAspect() {
        super(0);
    }

    @Override
    public void run(final TaskContext taskContext) throws Exception {
        // Totals count only this aspect and those after it. Its own weight of 0 adds nothing to
        // the sum.
        taskContext.startProgressTracking(getTotalNumberOfTaskAspects(), getTotalProgressWeight());
        nextAspect(taskContext);
    }
}
