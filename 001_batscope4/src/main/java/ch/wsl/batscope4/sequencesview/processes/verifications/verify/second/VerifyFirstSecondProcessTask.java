/*
 * Records the top two automatic classifications of each selected sequence as verifications ranked
 * 1 and 2. They are attributed to the verifier name captured when the task is constructed. The
 * work runs as a per-sequence verification operation inside a database transaction, with a view
 * refresh. Sequences without automatic classifications are left unchanged, and the automatic
 * verification step runs only for sequences that received at least one verification.
 */
package ch.wsl.batscope4.sequencesview.processes.verifications.verify.second;

import ch.wsl.batscope4.lib.config.user.UserConfigManager;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.detail.sequence.verifications.Verification;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;

import com.google.common.eventbus.EventBus;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class VerifyFirstSecondProcessTask extends SequenceProcessTask {

    /**
     * Captured once in the constructor; later changes to the preference do not affect a task that
     * already exists.
     */
    private final String verifier;

    VerifyFirstSecondProcessTask(@Nonnull final UserConfigManager userConfigManager, @Nonnull final TaskBuilder taskBuilder, @Nonnull final EventBus eventBus,
                                   @Nonnull final Window owner) {
        super(taskBuilder, eventBus, owner);
        verifier = userConfigManager.verifierNameProperty().get();
        updateTitle("Verify First and Second");
    }

    @Override
    protected void buildTask(final TaskBuilder builder) {
        builder
                .withViewRefresh()
                .withDatabaseTransaction()
                .withPerSequenceVerificationOperation(processableSequences, "Determining verifications for sequence", sequence -> {
                    // Example: classifications [A, B, C] add A at rank 1 and B at rank 2, and C is
                    // ignored; with only [A], just rank 1 is added.
                    if (!sequence.autoClassifications().isEmpty()) {
                        // New verifications are appended to any the sequence already holds; none
                        // are removed or replaced.
                        sequence.verifications().add(
                                new Verification(sequence.autoClassifications().get(0).getTaxon(), 1, verifier)
                        );

                        if (sequence.autoClassifications().size() > 1) {
                            sequence.verifications().add(
                                    new Verification(sequence.autoClassifications().get(1).getTaxon(), 2, verifier)
                            );
                        }

                        sequence.processingHistory().performVerificationAuto();
                    }
                });
    }

    /**
     * Indicates whether calling {@link #cancel()} or {@link #cancel(boolean)} on the process task is supported.
     *
     * @return boolean - is the task cancellable
     */
    @Override
    public boolean isCancellable() {
        return true;
    }
}
