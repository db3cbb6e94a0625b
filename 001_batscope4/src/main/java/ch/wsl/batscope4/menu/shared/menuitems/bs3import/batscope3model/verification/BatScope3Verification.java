/*
 * Wraps a taxon with a changeable rank and converts the pair into a Verification that always names
 * the fixed VERIFIER string.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.verification;

import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.sequencesview.detail.sequence.verifications.Verification;

import javax.annotation.Nonnull;

public final class BatScope3Verification {
    private static final String VERIFIER = "BatScope3-Importer";

    private final Taxon taxon;
    private int rank;

    public BatScope3Verification(@Nonnull final Taxon taxon, final int rank) {
        this.taxon = taxon;
        this.rank = rank;
    }

    public Taxon getTaxon() {
        return taxon;
    }

    public int getRank() {
        return rank;
    }

    /**
     * Only the rank can change after construction. The taxon stays fixed, and the next
     * toBatScope4Verification call uses the new rank.
     */
    public void setRank(final int rank) {
        this.rank = rank;
    }

    public Verification toBatScope4Verification() {
        return new Verification(taxon, rank, VERIFIER);
    }
}
