package ch.wsl.batscope4.lib.tasks.aspects;

import ch.wsl.batscope4.lib.tasks.BatScopeTaskException;
import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.lib.tasks.SubTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilderException;
import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.lib.tasks.context.TaskContext;
import ch.wsl.batscope4.util.collections.PartitionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import javafx.concurrent.Task;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.concurrent.ListenableFuture;
import org.springframework.util.concurrent.ListenableFutureCallback;

/**
 * Task Aspect that is responsible for parallelizing the work that needs to be done by the task.<br>
 * The Task Aspect expects a collection of entities that need to be processed.<br>
 * Furthermore it requires a method that allows to build a SubTask from a subset of the provided {@code Collection<T>}
 */
public final class ParallelizeTaskAspect<T> extends TaskAspect {
    private static final Logger logger = LoggerFactory.getLogger(ParallelizeTaskAspect.class);
    
    /**
     * TaskManager instance to access the thread pool
     */
    private final TaskManager taskManager;

    /**
     * Collection on which work needs to be done
     */
    private Collection<T> collection;

    /**
     * Amount of work that is already done by all sub tasks combined<br>
     * Note that this is not an indicator of the progress, in terms of granularity, of the SubTask
     */
    private int currentProgress;

    /**
     * First error that occurred in a sub task
     */
    private Throwable firstError;

    /**
     * Message that is displayed while sub tasks are worked on
     */
    private String mainTaskMessage;

    /**
     * Builds a new SubTask for the main task to process.
     * @see SubTaskBuilder
     */
    private SubTaskBuilder<T> subTaskBuilder;

    /**
     * Number of threads to use for the main task/collection
     */
    private int threadCount;

    /**
     *Number of entities on which work is to be done
     */
    private int totalWork;

    /**
     * Runnable to update the main tasks progress<br>
     * If the {@code updateMainTaskProgressRunnable} was explicitly set the progress is updated using that runnable
     * instead of the default implementation.
     */
    private Runnable updateMainTaskProgressRunnable;

    /**
     * Creates a new Parallelize Task Aspect for the provided Task Manager.
     * @param taskManager the task manager that is responsible for running the created sub tasks
     */
    public ParallelizeTaskAspect(@Nonnull final TaskManager taskManager) {
        // Weight 20 makes the parallel work dominate the progress bar compared with the other
        // aspects here, which use weights 0 to 2.
        super(20);
        this.taskManager = taskManager;
        // Defaults to the executor's core pool size. setThreadCount can only lower it, never raise
        // it.
        threadCount = taskManager.getCorePoolSize();
    }

    /**
     * Method that is responsible for creating a SubTask for a given set of entities to process.
     *
     * @param subTaskBuilder a method that allows to build SubTasks for a subset of the list of entities that is worked on
     */
    public void setSubTaskBuilder(final SubTaskBuilder<T> subTaskBuilder) {
        this.subTaskBuilder = subTaskBuilder;
    }

    /**
     * Collection containing the entities on which work will be done.
     * @param collection the collection to process upon
     */
    public void setCollection(final Collection<T> collection) {
        this.collection = collection;
    }

    /**
     * Runnable to override the update behaviour of the main task progress components.
     * @param updateMainTaskProgressRunnable the runnable that is executed to update the main tasks progress
     */
    public void setUpdateMainTaskProgressRunnable(final Runnable updateMainTaskProgressRunnable) {
        this.updateMainTaskProgressRunnable = updateMainTaskProgressRunnable;
    }

    /**
     * Message that is displayed while the sub tasks are running
     * @param mainTaskMessage the message to show
     */
    public void setMainTaskMessage(final String mainTaskMessage) {
        this.mainTaskMessage = mainTaskMessage;
    }

    /**
     * Number of threads that should be used to execute the sub tasks (if applicable)<br>
     *     Note that the number of threads cannot be higher than the number of threads in the TaskManagers executor
     * @param threadCount the number of threads to use
     */
    public void setThreadCount(final int threadCount) {
        // Values above the core pool size are silently reduced. Zero or negative values are passed
        // on unchanged to PartitionUtil.
        this.threadCount = Math.min(threadCount, taskManager.getCorePoolSize());
    }

    @Override
    public void run(final TaskContext taskContext) throws Exception {
        // The cast to MainTask in createSubTasks relies on this check.
        if (!(taskContext.getTask() instanceof MainTask)) {
            throw new TaskBuilderException("Only MainTask's can use the the ParallelizeAspect and be parallelized!");
        }

        // setCollection must have been called before run; a null collection fails here.
        totalWork = collection.size();

        // An empty collection starts no sub tasks and also does not continue the aspect chain,
        // because nextAspect is only called in the else branch.
        if (totalWork < 1) {
            logger.warn("Parallel Task run on zero sequences, not spawning threads");
            taskContext.logger().info("Task has no data to process, because of an empty filter or selection.");
        } else {
            try {
                // The default callback adds one unit per call, so the bar reaches totalWork only
                // after totalWork calls from all sub tasks combined.
                Runnable updateMainTaskProgress = (updateMainTaskProgressRunnable != null)
                                                    ? updateMainTaskProgressRunnable
                                                    : () -> taskContext.updateProgress(++currentProgress, totalWork);

                // The progress suffix is on only while sub tasks run. The finally turns it off
                // even when a sub task fails or the wait is interrupted.
                taskContext.setAppendProgressToMessage(true);
                taskContext.updateMessage(mainTaskMessage);
                // Starts the bar at zero before any sub task can report.
                taskContext.updateProgress(0, totalWork);
                executeSubTasks(taskContext, createSubTasks((MainTask) taskContext.getTask(), updateMainTaskProgress));
                nextAspect(taskContext);
            } finally {
                taskContext.setAppendProgressToMessage(false);
            }
        }
    }

    private List<SubTask> createSubTasks(final MainTask mainTask, final Runnable updateMainTaskProgress) {
        List<SubTask> subTasks = new ArrayList<>();

        // Partitions the collection by threadCount, e.g. 10 items with threadCount 4 gives up to
        // four lists, each of which becomes one SubTask.
        Iterable<List<T>> partitions = PartitionUtil.partitionItems(collection, threadCount);
        partitions.forEach(partition -> {
            SubTask subTask = subTaskBuilder.buildSubTask(partition);
            // Set after the builder runs, so it replaces any callback the builder may have set.
            subTask.setUpdateMainTaskProgressCallback(updateMainTaskProgress);
            subTask.setMainTask(mainTask);
            subTasks.add(subTask);
        });

        // All sub tasks share one latch, sized to the number of sub tasks.
        setTransactionCommitLatch(subTasks);
        return subTasks;
    }

    private void setTransactionCommitLatch(final List<SubTask> subTasks) {
        CountDownLatch transactionCommitLatch = new CountDownLatch(subTasks.size());
        subTasks.forEach(s -> s.getTaskContext().setTransactionCommitLatch(transactionCommitLatch));
    }

    private List<ListenableFuture<Void>> registerSubTasksInTaskManager(final List<SubTask> subTasks) {
        List<ListenableFuture<Void>> submittedSubTasks = new ArrayList<>(subTasks.size());
        submittedSubTasks.addAll(taskManager.registerSubTasks(subTasks));
        return submittedSubTasks;
    }

    /**
     * Futures that are already done (succeeded, failed or cancelled) are left alone; only pending
     * ones are returned.
     */
    private List<ListenableFuture<Void>> getTasksToCancel(final List<ListenableFuture<Void>> submittedSubTasks) {
        return submittedSubTasks.stream()
                .filter(submittedSubTask -> !submittedSubTask.isDone())
                .collect(Collectors.toList());
    }

    private void executeSubTasks(final TaskContext taskContext, final List<SubTask> subTasks) throws Exception {
        taskContext.logger().info("Splitting up Task into " + subTasks.size() + " Subtasks");

        List<ListenableFuture<Void>> submittedSubTasks = registerSubTasksInTaskManager(subTasks);

        // Counted down by the callbacks below; the calling thread blocks until it reaches zero.
        CountDownLatch subTasksFinishedLatch = new CountDownLatch(subTasks.size());
        // Guards firstError, which is written from pool threads and read by the waiting thread.
        Object firstErrorLock = new Object();
        for (ListenableFuture<Void> submittedTask : submittedSubTasks) {
            submittedTask.addCallback(new ListenableFutureCallback<Void>() {
                @Override
                public void onSuccess(final Void result) {
                    onCompleted();
                    logger.debug("Task suceeded callback {}", submittedTask);
                    if (submittedTask.isCancelled()) {
                        return;
                    }
                }

                @Override
                public void onFailure(final Throwable ex) {
                    logger.debug("Task failed callback {}", submittedTask);

                    //cancelled by explicit call to future.cancel()
                    if (submittedTask.isCancelled()) {
                        onCompleted();
                        return;
                    }

                    /*
                     * Only the first error is kept (see firstErrorLock); errors of sub tasks that fail
                     * afterwards are ignored.
                     */
                    synchronized (firstErrorLock) {
                        if (firstError == null) {
                            firstError = ex;
                        }
                    }
                    onCompleted();

                    // One failure cancels every sub task that has not finished yet, interrupting
                    // running ones.
                    getTasksToCancel(submittedSubTasks).forEach(submittedTask -> submittedTask.cancel(true));
                }

                private void onCompleted() {
                    subTasksFinishedLatch.countDown();
                }
            });
        }

        try {
            subTasksFinishedLatch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag before cancelling. cancel rethrows the
            // InterruptedException, so the error check below is not reached on interrupt.
            Thread.currentThread().interrupt();
            cancel(taskContext, subTasks, e);
            logger.debug("interrupted while waiting for tasks to finish", e);
        }

        // Reached only after every sub task counted down. Throwing here stops the main task before
        // nextAspect runs.
        synchronized (firstErrorLock) {
            if (firstError != null) {
                taskContext.logger().error("Error occurred in SubTask", firstError);
                throw new BatScopeTaskException("A Sub Task failed. First error that caused it is: ", firstError);
            }
        }

        logger.debug("Parallelize Task Aspect finished");
    }

    private void cancelSubTasks(final TaskContext taskContext, final List<SubTask> subTasks) {
        taskContext.updateMessage("Cancelling Task");
        // -1 for both values follows the JavaFX convention for indeterminate progress.
        taskContext.updateProgress(-1L, -1L);

        // Cancels each SubTask through the JavaFX Task API.
        subTasks.forEach(Task::cancel);
    }

    private void cancel(final TaskContext taskContext, final List<SubTask> subTasks, final Exception e)
            throws Exception {
        taskContext.logger().info("Remaining Sub Tasks cancelled");
        cancelSubTasks(taskContext, subTasks);
        // Always rethrows, so an interrupted wait ends as an exception for the caller.
        throw e;
    }

    @FunctionalInterface
    public interface SubTaskBuilder<T> {
        /**
         * Creates a new {@link SubTask} for a given set of items.<br> It is not required to set the
         * {@link SubTask#setUpdateMainTaskProgressCallback(Runnable)} callback of the returned instance. This is done
         * by the {@link ParallelizeTaskAspect}.
         *
         * @param partition the set of items to process within this {@link SubTask}
         * @return a new SubTask that will process the items contained in partition
         */
        SubTask buildSubTask(final List<T> partition);
    }
}
