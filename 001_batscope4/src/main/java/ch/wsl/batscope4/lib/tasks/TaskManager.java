package ch.wsl.batscope4.lib.tasks;

import ch.wsl.batscope4.lib.tasks.events.SubTaskScheduledEvent;

import com.google.common.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nonnull;
import javax.annotation.PreDestroy;

import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.util.concurrent.ListenableFuture;

/**
 * Manages execution of BatScope tasks in threads.
 */
public final class TaskManager {

    private final EventBus eventBus;
    /**
     * A single-thread executor, so main tasks run strictly one after another in the order they
     * were registered.
     */
    private final ExecutorService singleTaskExecutorService = Executors.newSingleThreadExecutor();
    private final ThreadPoolTaskExecutor threadPoolTaskExecutor;

    public TaskManager(@Nonnull final ThreadPoolTaskExecutor threadPoolTaskExecutor, @Nonnull final EventBus eventBus) {
        this.threadPoolTaskExecutor = threadPoolTaskExecutor;
        this.eventBus = eventBus;
    }

    /**
     * Registers a main task to process. Main tasks are processed one after another.
     *
     * @param mainTask task to process.
     */
    public void registerMainTask(@Nonnull final Runnable mainTask) {
        singleTaskExecutorService.execute(mainTask);
    }

    /**
     * Submits multiple sub tasks to process.
     * @param subTasks Tasks to process.
     * @return Futures for the completion of each of the given sub tasks.
     */
    public List<ListenableFuture<Void>> registerSubTasks(@Nonnull final Iterable<SubTask> subTasks) {
        List<ListenableFuture<Void>> submittedSubTasks = new ArrayList<>();
        subTasks.forEach(subTask -> submittedSubTasks.add(submitSubTask(subTask)));
        // The result holds one future per sub task, in iteration order. An empty iterable gives an
        // empty list, and callers cannot change the list.
        return Collections.unmodifiableList(submittedSubTasks);
    }

    private ListenableFuture<Void> submitSubTask(@Nonnull final SubTask subTask) {
        // The scheduled event is posted before the task is handed to the pool.
        eventBus.post(new SubTaskScheduledEvent(subTask));
        return threadPoolTaskExecutor.submitListenable((java.util.concurrent.Callable<Void>) subTask);
    }

    /**
     * @return The number of CPU threads to use for parallel sub task processing.
     */
    public int getCorePoolSize() {
        return threadPoolTaskExecutor.getCorePoolSize();
    }

    @PreDestroy
    public void shutdown() {
        // Interrupts the running main task and drops queued ones. The sub task pool is not shut
        // down here.
        singleTaskExecutorService.shutdownNow();
    }
}
