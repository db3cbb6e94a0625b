/*
 * For each processable sequence, adds a verification taken from the first auto-classification that
 * has no poly distance, then marks the history as auto-verified. The verifier name is fixed when
 * the task is built. For example, with classifications [A with distance 0.3, B with none, C with
 * none], only B is added.
 */
package ch.wsl.batscope4.sequencesview.processes.verifications.verify.first;

import ch.wsl.batscope4.lib.config.user.UserConfigManager;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.detail.sequence.verifications.Verification;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;

import com.google.common.eventbus.EventBus;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class VerifyFirstLocationPassProcessTask extends SequenceProcessTask {
    /**
     * Captured once at construction, so changing the preference while the task exists does not
     * affect it.
     */
    private final String verifier;

    VerifyFirstLocationPassProcessTask(
            @Nonnull final UserConfigManager userConfigManager,
            @Nonnull final TaskBuilder taskBuilder,
            @Nonnull final EventBus eventBus,
            @Nonnull final Window owner
    ) {
        super(taskBuilder, eventBus, owner);
        verifier = userConfigManager.verifierNameProperty().get();
        updateTitle("Verifying First, Location Pass");
    }

    @Override
    protected void buildTask(
            final TaskBuilder builder
    ) {
        // The verification operation receives the sequences directly, with no task logger, unlike
        // the delete and upload tasks.
        builder.withViewRefresh()
                .withDatabaseTransaction()
                .withPerSequenceVerificationOperation(
                        processableSequences,
                        "Determining first, location pass classification for sequence",
                        sequence -> {
                            // first auto-classification without a poly distance
                            sequence.autoClassifications()
                                    .stream()
                                    .filter(a -> a.getPolyDistance() == null)
                                    .findFirst()
                                    .ifPresent(autoClassification -> sequence.verifications().add(new Verification(autoClassification.getTaxon(), 1, verifier)));

                            // This runs even when no classification matched and nothing was added,
                            // so such sequences are still marked as auto-verified.
                            sequence.processingHistory().performVerificationAuto();
                        }
                );
    }

    @Override
    public boolean isCancellable() {
        return true;
    }
}
