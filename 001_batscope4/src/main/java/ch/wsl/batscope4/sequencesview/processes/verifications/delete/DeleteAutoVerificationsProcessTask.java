/*
 * Removes verifications only from sequences whose current verification state is automatic, and
 * records the removal in each one's processing history. Other sequences are passed over without a
 * log entry.
 */
package ch.wsl.batscope4.sequencesview.processes.verifications.delete;

import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;

import com.google.common.eventbus.EventBus;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class DeleteAutoVerificationsProcessTask extends SequenceProcessTask {
    DeleteAutoVerificationsProcessTask(
            @Nonnull final TaskBuilder taskBuilder,
            @Nonnull final EventBus eventBus,
            @Nonnull final Window owner
    ) {
        super(taskBuilder, eventBus, owner);
        updateTitle("Deleting Auto-Verifications");
    }

    @Override
    protected void buildTask(
            final TaskBuilder builder
    ) {
        builder.withViewRefresh()
                .withDatabaseTransaction()
                .withPerSequenceOperation(
                        processableSequences,
                        "Deleting Auto-Verification",
                        taskLogger,
                        sequence -> {
                            // Reads the current value of the verification state. A sequence whose
                            // state is not automatic keeps its verifications, and its history is
                            // not changed.
                            if (sequence.processingHistory().getVerificationState().get().isAuto()) {
                                // The list is cleared and the removal recorded together, so a
                                // sequence is either handled in full here or not touched at all.
                                sequence.verifications().clear();
                                sequence.processingHistory().performVerificationRemoval();
                            }
                        }
                );
    }

    @Override
    public boolean isCancellable() {
        return true;
    }
}
