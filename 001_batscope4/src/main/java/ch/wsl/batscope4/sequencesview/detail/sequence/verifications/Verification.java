/*
 * Immutable value naming a taxon, its rank among a sequence's verifications and the verifier who
 * entered it. Sets and the table use it.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.verifications;

import ch.wsl.batscope4.main.taxonomy.Taxon;

import java.util.Objects;

import javax.annotation.Nonnull;

public final class Verification implements Comparable<Verification> {

    private final int rank;
    private final Taxon taxon;
    private final String verifier;

    public Verification(@Nonnull final Taxon taxon, final int rank, @Nonnull final String verifier){
        this.rank=rank;
        this.taxon=taxon;
        this.verifier=verifier;
    }

    public int getRank() {
        return rank;
    }

    public Taxon getTaxon() {
        return taxon;
    }

    public String getVerifier(){
        return verifier;
    }

    /**
     * Hash and equality both use only taxon and rank, so two entries differing only by verifier
     * count as the same verification.
     */
    @Override
    public int hashCode() {
        return Objects.hash(taxon, rank);
    }

    @Override
    public boolean equals(final Object obj) {
        if(this == obj){
            return true;
        }
        if(obj == null || getClass() != obj.getClass()){
            return false;
        }
        Verification other = (Verification) obj;
        return rank == other.rank && Objects.equals(taxon, other.taxon);
    }

    @Override
    public String toString() {
        return "Verification{" +
                "taxon=" + taxon +
                ", rank=" + rank +
                ", verifier='" + verifier + '\'' +
                '}';
    }

    /**
     * Ordering uses rank alone. Verifications with equal rank but different taxa compare as 0
     * while equals still tells them apart.
     */
    @Override
    public int compareTo(@Nonnull final Verification o) {
        return Integer.compare(rank, o.getRank());
    }

}
