package ch.wsl.batscope4.lib.tasks.context;

import ch.wsl.batscope4.lib.tasks.ContextAwareTask;
import ch.wsl.batscope4.lib.tasks.aspects.TaskAspect;
import ch.wsl.batscope4.processlogview.logger.TaskLogger;

import java.util.concurrent.CountDownLatch;

import javax.annotation.Nonnull;

/**
 * Context of a {@link ch.wsl.batscope4.lib.tasks.ContextAwareTask}: handles its message, progress,
 * transaction commit latch and refresh events.
 */
public final class TaskContext {
    /**
     * One context per task; the delegates it receives are kept for its whole life.
     */
    private final ContextAwareTask task;
    private final UpdateMessageDelegate updateMessageDelegate;
    private final SendRefreshEventsDelegate sendRefreshEventsDelegate;
    private final TaskProgressContext taskProgressContext;
    private String message;
    private String title;
    private boolean appendProgressToMessage; // see Javadoc of updateMessage(String)
    /**
     * Starts with a count of 1, so waiting on the default latch returns at once after its own
     * count down.
     */
    private CountDownLatch transactionCommitLatch = new CountDownLatch(1);

    public TaskContext(@Nonnull final ContextAwareTask task,
                       @Nonnull final UpdateMessageDelegate updateMessageDelegate,
                       @Nonnull final UpdateProgressDelegate updateProgressDelegate,
                       @Nonnull final SendRefreshEventsDelegate sendRefreshEventsDelegate) {
        this.task = task;
        this.updateMessageDelegate = updateMessageDelegate;
        this.sendRefreshEventsDelegate = sendRefreshEventsDelegate;
        // Each context owns its own progress tracker, so aspect weights never leak between tasks.
        this.taskProgressContext = new TaskProgressContext(updateProgressDelegate);
    }

    /**
     * Takes effect only on the next updateMessage or updateProgress call; the current text is not
     * resent.
     */
    public void setAppendProgressToMessage(final boolean appendProgressToMessage) {
        this.appendProgressToMessage = appendProgressToMessage;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public ContextAwareTask getTask() {
        return this.task;
    }

    /**
     * Updates the {@code message} for this {@link TaskContext} with the given message. If
     * {@link #setAppendProgressToMessage(boolean)} was called with {@code true} the given {@code message}
     * will be extended with the progress when passed to the {@link UpdateMessageDelegate}.
     *
     * @param message the message to display
     */
    public void updateMessage(final String message) {
        // Stored without the progress suffix so updateProgress can rebuild the text with fresh
        // numbers.
        this.message = message;
        if (this.appendProgressToMessage) {
            // Uses the rounded values from the last progress update, e.g. "Import" at 3 of 10
            // gives "Import (3/10)". If no message was set yet, %s prints "null".
            final String msg = String.format(
                    "%s (%d/%d)", message,
                    this.taskProgressContext.getCurrentProgressForMessage(),
                    this.taskProgressContext.getTotalWorkForMessage());
            this.updateMessageDelegate.updateMessage(msg);
        } else {
            this.updateMessageDelegate.updateMessage(message);
        }
    }

    /**
     * Updates this {@link TaskContext} with the given {@code currentProgressInTaskAspect} and the
     * total work of {@code totalWorkInTaskAspect}.
     * <p>
     * Always call {@link #notifyNextAspect(TaskAspect)} before each aspect.
     * Without calling {@link #notifyNextAspect(TaskAspect)} this method will not work as expected.
     *
     * @param currentProgressInTaskAspect the progress of the {@link TaskAspect}
     * @param totalWorkInTaskAspect       the total work for the {@link TaskAspect}
     */
    public void updateProgress(final double currentProgressInTaskAspect, final double totalWorkInTaskAspect) {
        this.taskProgressContext.updateProgress(currentProgressInTaskAspect, totalWorkInTaskAspect);
        if (this.appendProgressToMessage) {
            // Resends the stored message so the appended counts follow every progress change;
            // without the flag, progress alone never touches the message.
            this.updateMessage(this.message);
        }
    }

    /**
     * Updates this {@link TaskContext} with the given {@code currentProgress} and the
     * total work of {@code totalWork}.
     * <p>
     * long version of {@link #updateProgress(double, double)}.
     */
    public void updateProgress(final long currentProgress, final long totalWork) {
        // Longs above 2^53 lose precision in the cast to double.
        this.updateProgress((double) currentProgress, (double) totalWork);
    }

    public TaskLogger logger() {
        return this.task.getLogger();
    }

    /**
     * Lets several tasks share one latch; with a count of N, each caller blocks until all N have
     * arrived.
     */
    public void setTransactionCommitLatch(@Nonnull final CountDownLatch transactionCommitLatch) {
        this.transactionCommitLatch = transactionCommitLatch;
    }

    public void waitForTransactionCommitLatch() throws InterruptedException {
        // The caller's own arrival must count before awaiting, otherwise a latch of 1 would block
        // forever.
        this.transactionCommitLatch.countDown();
        this.transactionCommitLatch.await();
    }

    public void sendRefreshEvents() {
        this.sendRefreshEventsDelegate.sendRefreshEvents();
    }

    /**
     * Starts the progress tracking for the task aspects.
     *
     * @param totalNumberOfTaskAspects the total number of task aspects
     * @param totalProgressWeight      the total progress weight of all task aspects
     */
    public void startProgressTracking(final int totalNumberOfTaskAspects, final int totalProgressWeight) {
        // The total weight becomes the divisor of all later progress values, so it must be set
        // before the first update.
        this.taskProgressContext.start(totalNumberOfTaskAspects, totalProgressWeight);
    }

    /**
     * Notify the {@link TaskContext} for the {@link TaskProgressContext} what the next {@link TaskAspect} is.
     * <p>
     * Always call {@link #notifyNextAspect(TaskAspect)} before each aspect.
     * Without calling {@link #notifyNextAspect(TaskAspect)} {@link #updateProgress(double, double)} and
     * {@link #updateProgress(long, long)} will not work as expected.
     *
     * @param taskAspect the {@link TaskAspect} that is going to be run next, never null
     */
    public void notifyNextAspect(@Nonnull final TaskAspect taskAspect) {
        this.taskProgressContext.notifyNextAspect(taskAspect);
    }

    /**
     * Notify the {@link TaskContext} for the {@link TaskProgressContext} that the {@code taskAspect}
     * has ended.
     * <p>
     * Always call {@link #notifyNextAspect(TaskAspect)} before each aspect.
     * Without calling {@link #notifyNextAspect(TaskAspect)} {@link #updateProgress(double, double)} and
     * {@link #updateProgress(long, long)} will not work as expected.
     *
     * @param taskAspect the {@link TaskAspect} that has ended, never null
     */
    public void notifyNextAspectEnded(@Nonnull final TaskAspect taskAspect) {
        // Aspects that report progress only after they finish open their slice here, not in
        // notifyNextAspect.
        this.taskProgressContext.notifyNextAspectEnded(taskAspect);
    }
}
