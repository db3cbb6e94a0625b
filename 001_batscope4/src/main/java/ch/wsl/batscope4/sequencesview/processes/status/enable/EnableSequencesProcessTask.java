/*
 * Background task that marks each selected sequence as enabled by setting its status to true. The
 * builder chain wraps the per-sequence work in a database transaction and a view refresh, and logs
 * each step under "Enabling Sequence". The sequences and the logger come from the base class.
 */
package ch.wsl.batscope4.sequencesview.processes.status.enable;

import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;

import com.google.common.eventbus.EventBus;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class EnableSequencesProcessTask extends SequenceProcessTask {

    public EnableSequencesProcessTask(@Nonnull final TaskBuilder taskBuilder,
                                      @Nonnull final EventBus eventBus,
                                      @Nonnull final Window owner) {
        super(taskBuilder, eventBus, owner);

        updateTitle("Enable Sequences");
    }

    @Override
    protected void buildTask(final TaskBuilder builder) {

        builder.withViewRefresh()
               .withDatabaseTransaction()
               .withPerSequenceOperation(processableSequences, "Enabling Sequence", taskLogger, sequence -> sequence.status().set(true));
    }

    @Override
    public boolean isCancellable() {
        return true;
    }
}
