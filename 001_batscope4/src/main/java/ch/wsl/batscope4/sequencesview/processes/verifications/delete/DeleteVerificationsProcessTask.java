/*
 * Deletes the verifications of every processable sequence and records the removal in its
 * processing history. Unlike the auto-only variant, it does not check the verification state.
 */
package ch.wsl.batscope4.sequencesview.processes.verifications.delete;

import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;

import com.google.common.eventbus.EventBus;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class DeleteVerificationsProcessTask extends SequenceProcessTask {
    DeleteVerificationsProcessTask(
            @Nonnull final TaskBuilder taskBuilder,
            @Nonnull final EventBus eventBus,
            @Nonnull final Window owner
    ) {
        super(taskBuilder, eventBus, owner);
        updateTitle("Deleting Verifications");
    }

    @Override
    protected void buildTask(
            final TaskBuilder builder
    ) {
        builder.withViewRefresh()
                .withDatabaseTransaction()
                .withPerSequenceOperation(
                        processableSequences,
                        "Deleting Verification",
                        taskLogger,
                        sequence -> {
                            // Nothing is checked before this, so manually entered verifications
                            // are removed as well as automatic ones.
                            sequence.verifications().clear();
                            sequence.processingHistory().performVerificationRemoval();
                        }
                );
    }

    @Override
    public boolean isCancellable() {
        return true;
    }
}
