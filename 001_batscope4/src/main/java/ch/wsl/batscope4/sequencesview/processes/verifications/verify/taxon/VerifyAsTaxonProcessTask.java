/*
 * Applies one chosen taxon and rank to every selected sequence within a database transaction,
 * followed by a view refresh. The new verification is attributed to the verifier name read at
 * construction. Taxon and rank must be set through the setters before the task is built, because
 * buildTask reads them. Choosing TaxonsFactory.NULL_TAXON instead clears each sequence's
 * verifications. In both cases the automatic verification step runs afterwards.
 */
package ch.wsl.batscope4.sequencesview.processes.verifications.verify.taxon;

import ch.wsl.batscope4.lib.config.user.UserConfigManager;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.main.taxonomy.util.TaxonsFactory;
import ch.wsl.batscope4.sequencesview.detail.sequence.verifications.Verification;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;

import com.google.common.eventbus.EventBus;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class VerifyAsTaxonProcessTask extends SequenceProcessTask {

    private final String verifier;
    /**
     * Stays 0 unless setRank is called.
     */
    private int rank;
    private Taxon taxon;

    public VerifyAsTaxonProcessTask(@Nonnull final UserConfigManager userConfigManager, @Nonnull final TaskBuilder taskBuilder, @Nonnull final EventBus eventBus,
                              @Nonnull final Window owner) {
        super(taskBuilder, eventBus, owner);
        updateTitle("Verify As");

        verifier = userConfigManager.verifierNameProperty().get();
    }

    public final void setTaxon(final Taxon taxon) {
        this.taxon = taxon;
    }

    public final void setRank(final int rank) {
        this.rank = rank;
    }

    @Override
    protected void buildTask(final TaskBuilder builder) {
        builder
                .withViewRefresh()
                .withDatabaseTransaction()
                .withPerSequenceVerificationOperation(processableSequences,
                        String.format("Verifying sequence as %s", taxon),
                        taxon == TaxonsFactory.NULL_TAXON,
                        sequence -> {
                            // Only that exact instance triggers clearing; any other taxon, even an
                            // equal one, is added as a verification.
                            if (taxon == TaxonsFactory.NULL_TAXON) {
                                sequence.verifications().clear();
                            } else {
                                // The verification is appended next to any existing ones; nothing
                                // is removed in this branch.
                                sequence.verifications().add(new Verification(taxon, rank, verifier));
                            }

                            sequence.processingHistory().performVerificationAuto();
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
