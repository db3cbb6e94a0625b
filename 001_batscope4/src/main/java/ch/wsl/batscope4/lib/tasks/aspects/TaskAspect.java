package ch.wsl.batscope4.lib.tasks.aspects;

import ch.wsl.batscope4.lib.tasks.context.TaskContext;

import java.util.Optional;

/**
 * A Task Aspect defines a task that can be executed by a TaskContext.<br> The context configures the progress of the
 * {@link TaskProgressTracker} and logs aspect related activty to the allocated logger.<br> A TaskAspect is expected to
 * forward its execution to the next {@code TaskAspect} if there is one.<br> Task Aspects that do not make sense without
 * a next aspect should throw a Batscope Task Exception if none is available.
 */
public abstract class TaskAspect {
    /**
     * Empty marks the last aspect in the chain.
     */
    private Optional<TaskAspect> nextAspect = Optional.empty();
    /**
     * By default, progress is credited before the next aspect runs. Aspects that do their work
     * after nextAspect pass false.
     */
    private boolean progressBeforeNext = true;
    private int progressWeight = 0;

    /**
     * Creates a new task aspect that has no reference to another Task Aspect and has no progress weight.
     */
    public TaskAspect() {
    }

    /**
     * Creates a new Task Aspect that has no reference to another aspect and has a specific progress weight.
     *
     * @param progressWeight the weight that all progress updates received by this Aspect via its
     *                       {@link TaskContext#updateProgress(long, long)} will have.
     */
    public TaskAspect(final int progressWeight) {
        this.progressWeight = progressWeight;
    }

    /**
     * Creates a new Task Aspect with no progres weight but with progressBeforeNext set.
     *
     * @param progressBeforeNext sets {@code progressBeforeNext} on the TaskAspect
     */
    public TaskAspect(final boolean progressBeforeNext) {
        this.progressBeforeNext = progressBeforeNext;
    }

    /**
     * Creates a new Task Aspect with a set progress weight and progress before next.
     *
     * @param progressWeight     the new progress weight of the task aspect
     * @param progressBeforeNext determines whether the increment progress calls should be received by the Task Context
     *                           before the nextAspect is run.
     */
    public TaskAspect(final int progressWeight, final boolean progressBeforeNext) {
        this.progressWeight = progressWeight;
        this.progressBeforeNext = progressBeforeNext;
    }

    public final void setNextAspect(final TaskAspect taskAspect) {
        // Passing null ends the chain at this aspect.
        this.nextAspect = Optional.ofNullable(taskAspect);
    }

    /**
     * Each Task Aspect has a number of task aspects that come after it.
     *
     * @return the total number of aspects (including itself) that come after this aspect
     */
    public int getTotalNumberOfTaskAspects() {
        // Example: a chain of three aspects returns 3 from the first and 1 from the last.
        return nextAspect.map(taskAspect -> 1 + taskAspect.getTotalNumberOfTaskAspects()).orElse(1);
    }

    /**
     * Retrieves the progress weight that is the result of the task.<br> It will recursively go through the TaskAspects
     * and sum up the weight of all task aspects until the final task aspect was reached.
     *
     * @return the summed up progress weights for this and all subsequent task aspects
     */
    public int getTotalProgressWeight() {
        // Example: weights 0, 20 and 1 give 21 from the first aspect and 1 from the last.
        return nextAspect.map(taskAspect -> this.progressWeight + taskAspect.getTotalProgressWeight())
                .orElseGet(() -> this.progressWeight);
    }

    /**
     * Gets the progressWeight that is defined by this task aspect.
     *
     * @return this tasks progress weight
     */
    public int getProgressWeight() {
        return progressWeight;
    }

    /**
     * Sets a new progress weight for the task aspect.
     *
     * @param progressWeight the weight to use for this task aspect
     */
    public void setProgressWeight(final int progressWeight) {
        this.progressWeight = progressWeight;
    }

    /**
     * Used to determine, whether progress update calls should be done before executing {@link TaskAspect#nextAspect}.
     *
     * @return returns if progress update is done before next aspect is run
     */
    public boolean isProgressBeforeNext() {
        return progressBeforeNext;
    }

    /**
     * Executes this tasks nextAspect and passes the task context to the aspect.
     *
     * @param taskContext the taskContext that was passed to this runTask call
     * @throws Exception any exception thrown by the next aspect
     */
    protected final void nextAspect(final TaskContext taskContext) throws Exception {
        // Without a next aspect, only the end notification is sent, so the last aspect can call
        // this unconditionally.
        if (nextAspect.isPresent()) {
            taskContext.notifyNextAspect(nextAspect.get());
            nextAspect.get().run(taskContext);
        }
        // Not in a finally: if the next aspect throws, the end notification for this aspect is not
        // sent.
        taskContext.notifyNextAspectEnded(this);
    }

    /**
     * The method is called by the managed task.<br> All actual activty is done here.<br> Note that <code>taskContext
     * .notifyNextAspect()</code> does not need to be called, as
     * the {@link TaskAspect#nextAspect(TaskContext)} already does this and should be called to run the next TaskAspect.
     */
    public abstract void run(final TaskContext taskContext) throws Exception;
}
