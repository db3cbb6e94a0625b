/*
 * Background task that marks each selected sequence as disabled by setting its status to false.
 * The builder chain wraps the per-sequence work in a database transaction and a view refresh, and
 * logs each step under "Disabling Sequence". The sequences and the logger come from the base
 * class.
 */
package ch.wsl.batscope4.sequencesview.processes.status.disable;

import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;

import com.google.common.eventbus.EventBus;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class DisableSequencesProcessTask extends SequenceProcessTask {

    public DisableSequencesProcessTask(@Nonnull final TaskBuilder taskBuilder,
                                       @Nonnull final EventBus eventBus,
                                       @Nonnull final Window owner) {
        super(taskBuilder, eventBus, owner);

        updateTitle("Disable Sequences");
    }

    @Override
    protected void buildTask(final TaskBuilder builder) {

        builder.withViewRefresh()
               .withDatabaseTransaction()
               .withPerSequenceOperation(processableSequences, "Disabling Sequence", taskLogger, sequence -> sequence.status().set(false));
    }

    @Override
    public boolean isCancellable() {
        return true;
    }
}
