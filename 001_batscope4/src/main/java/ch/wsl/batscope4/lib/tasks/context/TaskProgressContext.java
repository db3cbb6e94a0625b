package ch.wsl.batscope4.lib.tasks.context;

import ch.wsl.batscope4.lib.tasks.aspects.TaskAspect;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The {@link TaskProgressContext} handles {@link TaskAspect} progress calculation. It is used
 * internally by the {@link TaskContext}.
 */
public final class TaskProgressContext {
    /**
     * Class logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(TaskProgressContext.class);

    /**
     * Fixed at 1.0, so the delegate always gets progress as a fraction of the whole task.
     */
    private final double totalWork;
    private final UpdateProgressDelegate updateProgressDelegate;

    private int totalProgressWeight;
    private int totalProgressWeightBeforeLastTaskAspect;
    private int progressWeightOfCurrentTaskAspect;
    private long currentProgressForMessage; // only used to set the message
    private long totalWorkForMessage; // only used to set the message

    public TaskProgressContext(@Nonnull final UpdateProgressDelegate updateProgressDelegate) {
        this.updateProgressDelegate = updateProgressDelegate;
        this.totalWork = 1.0;
    }

    /**
     * Starts the progress tracking for the given {@code totalNumberOfTaskAspects} and the given
     * {@code totalProgressWeight}.
     *
     * @param totalNumberOfTaskAspects the total number of task aspects
     * @param totalProgressWeight      the total progress weight of all task aspects
     */
    public void start(final int totalNumberOfTaskAspects, final int totalProgressWeight) {
        this.totalProgressWeight = totalProgressWeight;

        // Only the accumulated weight is reset; the weight of the current aspect is kept.
        this.totalProgressWeightBeforeLastTaskAspect = 0;
    }

    /**
     * Notify the {@link TaskProgressContext} what the next {@link TaskAspect} is.
     * <p>
     * Always call {@link #notifyNextAspect(TaskAspect)} before each aspect.
     * Without calling {@link #notifyNextAspect(TaskAspect)} {@link #updateProgress(double, double)} will not
     * work as expected.
     *
     * @param taskAspect the {@link TaskAspect} that is going to be run next, never null
     */
    public void notifyNextAspect(@Nonnull final TaskAspect taskAspect) {
        // Aspects flagged progressBeforeNext open their slice when announced; all others open it
        // in notifyNextAspectEnded.
        if (taskAspect.isProgressBeforeNext()) {
            initNextProgressSlice(taskAspect);
        }
    }

    /**
     * Notify the {@link TaskProgressContext} that the {@code taskAspect} has ended.
     * <p>
     * Always call {@link #notifyNextAspect(TaskAspect)} before each aspect.
     * Without calling {@link #notifyNextAspect(TaskAspect)} {@link #updateProgress(double, double)} will not
     * work as expected.
     *
     * @param taskAspect the {@link TaskAspect} that has ended, never null
     */
    public void notifyNextAspectEnded(@Nonnull final TaskAspect taskAspect) {
        if (!taskAspect.isProgressBeforeNext()) {
            initNextProgressSlice(taskAspect);
        }
    }

    private void initNextProgressSlice(@Nonnull final TaskAspect taskAspect) {
        // The previous slice is counted in full before switching, even if it never reported
        // reaching its end.
        this.totalProgressWeightBeforeLastTaskAspect += progressWeightOfCurrentTaskAspect;
        progressWeightOfCurrentTaskAspect = taskAspect.getProgressWeight();

        // reset the progress to the start of the new slice, also for aspects that never update their progress
        updateProgress(0, 1);
    }

    /**
     * Calculates the progress knowing that this {@code currentProgressInTaskAspect} is a subset of
     * {@code totalWorkInTaskAspect}.
     *
     * @param currentProgressInTaskAspect the current progress (below the given {@code totalWorkInTaskAspect})
     * @param totalWorkInTaskAspect       the total work for the task aspect
     */
    public void updateProgress(final double currentProgressInTaskAspect, final double totalWorkInTaskAspect) {
        // Math.round rounds half up, e.g. 2.5 becomes 3 in the message.
        this.currentProgressForMessage = Math.round(currentProgressInTaskAspect);
        this.totalWorkForMessage = Math.round(totalWorkInTaskAspect);

        // Example: total weight 10, 4 already done, current weight 3, progress 5 of 10 gives 1.5,
        // then 5.5, then 0.55. A zero total work or a zero total weight (before start) yields NaN
        // or Infinity, not an exception.
        final double progressInSlice = (currentProgressInTaskAspect / totalWorkInTaskAspect) * progressWeightOfCurrentTaskAspect;
        final double progressInTotal = totalProgressWeightBeforeLastTaskAspect + progressInSlice;
        final double currentProgress = (progressInTotal / totalProgressWeight) * totalWork;
        this.updateProgressDelegate.updateProgress(currentProgress, totalWork);
    }

    public long getCurrentProgressForMessage() {
        return this.currentProgressForMessage;
    }

    public long getTotalWorkForMessage() {
        return this.totalWorkForMessage;
    }
}
