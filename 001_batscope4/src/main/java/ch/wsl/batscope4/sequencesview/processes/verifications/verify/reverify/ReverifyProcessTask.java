/*
 * Reverifies the selected sequences within one database transaction, followed by a view refresh.
 * For each processable sequence, it reruns the automatic verification step only when the
 * sequence's history allows verification and its current verification state is invalid. Sequences
 * whose history forbids verification are skipped with a warning, and processing continues with the
 * rest.
 */
package ch.wsl.batscope4.sequencesview.processes.verifications.verify.reverify;

import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;

import com.google.common.eventbus.EventBus;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class ReverifyProcessTask extends SequenceProcessTask {

    ReverifyProcessTask(@Nonnull final TaskBuilder taskBuilder, @Nonnull final EventBus eventBus,
                                   @Nonnull final Window owner) {
        super(taskBuilder, eventBus, owner);
        // The title is set once here; buildTask does not change it.
        updateTitle("Reverify Sequences");
    }

    @Override
    protected void buildTask(final TaskBuilder builder) {
        builder
                .withViewRefresh()
                .withDatabaseTransaction()
                .withPerSequenceOperation(processableSequences, "Reverifying Sequence", taskLogger, sequence -> {
                    // A sequence that may be verified but whose state is not invalid is left
                    // untouched and produces no log message.
                    if (sequence.processingHistory().canVerify()) {
                        if (sequence.processingHistory().getVerificationState().get().isInvalid()) {
                            sequence.processingHistory().performVerificationAuto();
                        }
                    } else {
                        // The message includes the sequence id, for example "Skipping sequence 42
                        // - ..."; this goes to the task context logger, not to taskLogger.
                        taskContext.logger().warning(String.format("Skipping sequence %d - Processing history does not allow operation.", sequence.getId()));
                    }
                });
    }

    /**
     * Indicates whether calling {@link #cancel()} or {@link #cancel(boolean)} on the process task is supported.
     *
     * @return boolean - is the task cancellable
     */
    @Override
    public final boolean isCancellable() {
        return true;
    }
}
