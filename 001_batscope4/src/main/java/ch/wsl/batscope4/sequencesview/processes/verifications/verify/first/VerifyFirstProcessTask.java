/*
 * For each processable sequence, adds a verification from its first auto-classification, whatever
 * its poly distance, using the verifier name captured at construction, then marks the history as
 * auto-verified. Sequences with no auto-classifications are left unchanged. For example, with
 * classifications [A, B], A is added.
 */
package ch.wsl.batscope4.sequencesview.processes.verifications.verify.first;

import ch.wsl.batscope4.lib.config.user.UserConfigManager;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.detail.sequence.verifications.Verification;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;

import com.google.common.eventbus.EventBus;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class VerifyFirstProcessTask extends SequenceProcessTask {
    /**
     * Read from the user preferences once, in the constructor.
     */
    private final String verifier;

    VerifyFirstProcessTask(
            @Nonnull final UserConfigManager userConfigManager,
            @Nonnull final TaskBuilder taskBuilder,
            @Nonnull final EventBus eventBus,
            @Nonnull final Window owner
    ) {
        super(taskBuilder, eventBus, owner);
        verifier = userConfigManager.verifierNameProperty().get();
        updateTitle("Verify First");
    }

    @Override
    protected void buildTask(
            final TaskBuilder builder
    ) {
        builder.withViewRefresh()
                .withDatabaseTransaction()
                .withPerSequenceVerificationOperation(
                        processableSequences,
                        "Verifying first classification for sequence",
                        sequence -> {
                            // This check guards get(0), which would throw on an empty list. It
                            // also means the history of a sequence without classifications is not
                            // touched, unlike in the location-pass task.
                            if (!sequence.autoClassifications().isEmpty()) {
                                sequence
                                        .verifications()
                                        .add(new Verification(
                                                sequence.autoClassifications().get(0).getTaxon(),
                                                1,
                                                verifier
                                        ));
                                sequence.processingHistory().performVerificationAuto();
                            }
                        }
                );
    }

    @Override
    public boolean isCancellable() {
        return true;
    }
}
