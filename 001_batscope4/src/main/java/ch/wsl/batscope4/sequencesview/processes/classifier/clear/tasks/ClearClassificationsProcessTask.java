/*
 * Top-level task for clearing classifications. It titles itself and reports itself cancellable.
 * When built, it passes the inherited processable sequences to the builder for parallel work, and
 * each partition gets a new subtask from the factory. The builder is also asked for a view refresh
 * and a statistics recalculation.
 */
package ch.wsl.batscope4.sequencesview.processes.classifier.clear.tasks;

import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;

import com.google.common.eventbus.EventBus;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class ClearClassificationsProcessTask extends SequenceProcessTask {

    private final ClearClassificationsTaskFactory factory;

    public ClearClassificationsProcessTask(@Nonnull final ClearClassificationsTaskFactory factory,
                                           @Nonnull final TaskBuilder taskBuilder,
                                           @Nonnull final EventBus eventBus,
                                           @Nonnull final Window owner) {
        super(taskBuilder, eventBus, owner);
        this.factory = factory;
        this.updateTitle("Clear Classifications");
    }

    @Override
    public void buildTask(final TaskBuilder builder) {
        builder
                .withViewRefresh()
                .withStatisticsRecalculation()
                .withParallelization(processableSequences, "Clearing classification of Sequence", partition -> {
                    // Each partition gets a fresh subtask from the factory, so partitions never
                    // share a sequence list.
                    final ClearClassificationsTask subTask = factory.newClearClassificationsTask();
                    subTask.setSequences(partition);
                    return subTask;
                });
    }

    @Override
    public boolean isCancellable() {
        return true;
    }
}
