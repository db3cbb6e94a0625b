/*
 * Runs the Verify Top N process through the TaskBuilder chain, inside a database transaction
 * followed by a view refresh. For each processable sequence that has automatic classifications, it
 * adds one Verification per taxon among the first N, ranked from 1. The verifier name is captured
 * once at construction, and N is given through setAmount before the task runs.
 */
package ch.wsl.batscope4.sequencesview.processes.verifications.verify.topn;

import ch.wsl.batscope4.lib.config.user.UserConfigManager;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.detail.sequence.classifications.SequenceAutoClassification;
import ch.wsl.batscope4.sequencesview.detail.sequence.verifications.Verification;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;

import com.google.common.eventbus.EventBus;

import java.util.List;
import java.util.stream.Collectors;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class VerifyTopNProcessTask extends SequenceProcessTask {

    private final String verifier;
    private int amount;

    VerifyTopNProcessTask(@Nonnull final UserConfigManager userConfigManager, @Nonnull final TaskBuilder taskBuilder, @Nonnull EventBus eventBus, @Nonnull Window window) {
        super(taskBuilder, eventBus, window);
        updateTitle("Verify Top N");
        this.verifier = userConfigManager.verifierNameProperty().get();
    }

    void setAmount(int amount) {
        this.amount = amount;
    }

    @Override
    protected void buildTask(TaskBuilder builder) {
        builder
                .withViewRefresh()
                .withDatabaseTransaction()
                .withPerSequenceVerificationOperation(this.processableSequences, String.format("Verifying sequence with top %d classification",amount), sequence -> {
                    if (!sequence.autoClassifications().isEmpty()) {
                        // limit keeps list order, so with N = 3 and classifications [A, B, C, D]
                        // the ranks become A 1, B 2, C 3; with only two classifications, just two
                        // verifications are added.
                        final List<SequenceAutoClassification> topN = sequence.autoClassifications().stream().limit(amount).collect(Collectors.toList());


                        for (int i = 0; i < topN.size(); i++) {
                            sequence.verifications().add(new Verification(topN.get(i).getTaxon(), i+1, verifier));
                        }
                        // Recorded only for sequences that received verifications; sequences
                        // without automatic classifications are left untouched.
                        sequence.processingHistory().performVerificationAuto();
                    }
                });
    }

    @Override
    public boolean isCancellable() {
        return true;
    }
}
