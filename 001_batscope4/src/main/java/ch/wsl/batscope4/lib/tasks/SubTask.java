/*
 * Task tied to a MainTask that posts a state event on the event bus at each lifecycle step and
 * marks progress indeterminate when it ends unsuccessfully. The main task and a callback for
 * updating the main task's progress are both set from outside. Its ordering puts running tasks
 * first, then ready or scheduled ones, then failed, cancelled and finally succeeded ones.
 */
package ch.wsl.batscope4.lib.tasks;

import ch.wsl.batscope4.lib.tasks.events.SubTaskCancelledEvent;
import ch.wsl.batscope4.lib.tasks.events.SubTaskFailedEvent;
import ch.wsl.batscope4.lib.tasks.events.SubTaskRunningEvent;
import ch.wsl.batscope4.lib.tasks.events.SubTaskSucceededEvent;

import com.google.common.eventbus.EventBus;

import javafx.concurrent.Worker;

import javax.annotation.Nonnull;

public abstract class SubTask extends ContextAwareTask implements Comparable<SubTask> {
    protected Runnable updateMainTaskProgressCallback;
    private MainTask mainTask;

    protected SubTask(@Nonnull final TaskBuilder taskBuilder, @Nonnull final EventBus eventBus) {
        super(taskBuilder, eventBus);
    }

    final public void setUpdateMainTaskProgressCallback(@Nonnull final Runnable updateMainTaskProgressCallback) {
        this.updateMainTaskProgressCallback = updateMainTaskProgressCallback;
    }

    @Override
    final protected void running() {
        super.running();

        this.eventBus.post(new SubTaskRunningEvent());

    }

    @Override
    final protected void succeeded() {
        super.succeeded();
        updateMessage("Task done");

        this.eventBus.post(new SubTaskSucceededEvent());
    }

    @Override
    final protected void cancelled() {
        super.cancelled();
        updateMessage("Task cancelled");
        // A progress of -1 of -1 marks progress as indeterminate.
        updateProgress(-1, -1);

        this.eventBus.post(new SubTaskCancelledEvent());
    }

    @Override
    final protected void failed() {
        super.failed();
        updateMessage("Task failed");
        updateProgress(-1, -1);

        this.eventBus.post(new SubTaskFailedEvent());
    }

    @Override
    final public int compareTo(@Nonnull final SubTask o) {
        // Equal states compare equal; READY and SCHEDULED also compare equal to each other below,
        // so they form one group.
        if (this.getState() == o.getState()) {
            return 0;

        } else if (this.getState() == Worker.State.RUNNING) {
            // Example: a RUNNING task against a SUCCEEDED one gives -1, so it sorts first.
            return -1;

        } else if (this.getState() == Worker.State.READY || this.getState() == Worker.State.SCHEDULED) {
            if (o.getState() == Worker.State.RUNNING) {
                return 1;
            } else if (o.getState() == Worker.State.READY || o.getState() == Worker.State.SCHEDULED) {
                return 0;
            } else {
                return -1;
            }

        } else if (this.getState() == Worker.State.FAILED) {
            // A failed task sorts before cancelled and succeeded ones but after running and
            // waiting ones.
            if (o.getState() != Worker.State.RUNNING && o.getState() != Worker.State.READY && o.getState() != Worker.State.SCHEDULED) {
                return -1;
            } else {
                return 1;
            }

        } else if (this.getState() == Worker.State.CANCELLED) {
            // A cancelled task sorts before succeeded ones only; running, waiting and failed ones
            // come first.
            if (o.getState() != Worker.State.RUNNING && o.getState() != Worker.State.READY && o.getState() != Worker.State.SCHEDULED && o.getState() != Worker.State.FAILED) {
                return -1;
            } else {
                return 1;
            }
        }

        // Only SUCCEEDED reaches here, so it sorts after any task in a different state.
        return 1;
    }

    @Override
    final public String toString() {
        return "SubTask{" +
            getTitle() +
            '}';
    }

    public MainTask getMainTask() {
        return mainTask;
    }

    public void setMainTask(final MainTask mainTask) {
        this.mainTask = mainTask;
    }

}
