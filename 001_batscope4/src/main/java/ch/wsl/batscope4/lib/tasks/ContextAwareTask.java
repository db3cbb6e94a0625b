/*
 * Base for JavaFX tasks whose work runs through a chain of task aspects assembled by a
 * TaskBuilder. call first lets the subclass add aspects in buildTask, then builds the chain and
 * runs it with this task's TaskContext. Message and progress updates go through that TaskContext,
 * which is given lambdas reaching the Task's own update methods, so the task and its aspects share
 * one reporting path.
 */
package ch.wsl.batscope4.lib.tasks;

import ch.wsl.batscope4.lib.tasks.context.TaskContext;
import ch.wsl.batscope4.processlogview.logger.TaskLogger;

import com.google.common.eventbus.EventBus;

import java.util.concurrent.Callable;

import javafx.concurrent.Task;

import javax.annotation.Nonnull;

public abstract class ContextAwareTask extends Task<Void> implements Callable<Void> {
    protected final EventBus eventBus;
    protected final TaskBuilder taskBuilder;
    protected final TaskContext taskContext;
    protected final TaskLogger taskLogger;

    protected ContextAwareTask(@Nonnull final TaskBuilder taskBuilder, @Nonnull final EventBus eventBus) {
        this.taskBuilder = taskBuilder;
        this.eventBus = eventBus;
        this.taskLogger = new TaskLogger(eventBus, this);
        // The lambdas use super so they reach Task's own update methods rather than the overrides
        // below, which forward to this context.
        this.taskContext = new TaskContext(this,
            (String message) -> super.updateMessage(message),
            (workDone, max) -> super.updateProgress(workDone, max),
            this::sendRefreshEvents);

        updateMessage("Initializing");
    }


    protected abstract void buildTask(final TaskBuilder taskBuilder);

    @Override
    public final Void call() throws Exception {
        // This must come before execute, which builds the chain from the same taskBuilder.
        buildTask(this.taskBuilder);

        execute();

        return null;
    }

    public void execute() throws Exception {
        this.taskBuilder.build().run(this.getTaskContext());
    }

    public TaskLogger getLogger() {
        return taskLogger;
    }

    public TaskContext getTaskContext() {
        return taskContext;
    }

    protected void updateProgress(final long workDone, final long max) {
        this.taskContext.updateProgress(workDone, max);
    }

    @Override
    protected void updateProgress(final double workDone, final double max) {
        this.taskContext.updateProgress(workDone, max);
    }

    @Override
    protected void updateMessage(final String message) {
        this.taskContext.updateMessage(message);
    }

    @Override
    protected void updateTitle(final String title) {
        super.updateTitle(title);
        this.taskContext.setTitle(title);
    }

    protected void sendRefreshEvents() {}
}
