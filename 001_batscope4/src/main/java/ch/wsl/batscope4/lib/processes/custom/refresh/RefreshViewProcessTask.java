/*
 * A task whose only step is a view refresh, added in buildTask. It can't be cancelled and never
 * runs as a batch task.
 */
package ch.wsl.batscope4.lib.processes.custom.refresh;

import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;

import com.google.common.eventbus.EventBus;

import javafx.stage.Window;

import javax.annotation.Nonnull;

/***
 * Represents a {@link SequenceProcessTask} for refreshing the views.
 */
public class RefreshViewProcessTask extends SequenceProcessTask {

    public RefreshViewProcessTask(@Nonnull final TaskBuilder taskBuilder,
                                  @Nonnull final EventBus eventBus,
                                  @Nonnull final Window owner) {
        super(taskBuilder, eventBus, owner);

        // The title shown is the generic "Custom Process", not the process name.
        updateTitle("Custom Process");
    }

    @Override
    public void setBatchTask(boolean isBatchTask) {
        // The argument is ignored and false is always passed up, so this task is never flagged as
        // a batch task.
        super.setBatchTask(false);
    }

    @Override
    public boolean isCancellable() {
        return false;
    }

    @Override
    protected void buildTask(final TaskBuilder builder) {
        builder.withViewRefresh();
    }
}
