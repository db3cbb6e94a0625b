package ch.wsl.batscope4.sequencesview.detail.sequence.verifications.table;

import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.sequencesview.detail.sequence.verifications.Verification;

import javax.annotation.Nonnull;

/**
 * Called by the taxon cell when a taxon is picked from its menu. It receives the chosen taxon and
 * that row's verification.
 */
@FunctionalInterface
public interface NewTaxonVerificationConsumer {

    /**
     * Applies a newly chosen taxon to the given verification.
     *
     * @param taxon
     *         The new taxon that was chosen for the provided verification.
     * @param verification
     *         The verification the new taxon is chosen for.
     */
    void apply(@Nonnull final Taxon taxon, @Nonnull final Verification verification);
}
