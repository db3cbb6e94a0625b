/*
 * An immutable value for one automatic classification of a sequence. It holds a taxon, its
 * absolute and relative call frequencies, a confidence, a rank and an optional poly distance.
 * Equality and hashing cover all seven fields: doubles are compared with Double.compare, and the
 * taxon and poly distance with Objects.equals.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.classifications;

import ch.wsl.batscope4.main.taxonomy.Taxon;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class SequenceAutoClassification {

    private final Taxon taxon;
    private final int absFreq;
    private final double relFreqTotalCalls;
    private final double relFreqUsedCalls;
    private final double confidence;
    /**
     * Boxed so it can hold null, the value the constructor accepts here; the other numbers are
     * primitives and always hold a value.
     */
    private final Double polyDistance;
    private final int rank;


    /**
     * The parameters put rank before polyDistance, unlike the field order. Swapping them at a call
     * site fails to compile, because an int cannot box to Double.
     */
    public SequenceAutoClassification(@Nonnull final Taxon taxon,
                                      final int absFreq,
                                      final double relFreqTotalCalls,
                                      final double relFreqUsedCalls,
                                      final double confidence,
                                      final int rank,
                                      @Nullable final Double polyDistance) {
        this.taxon = taxon;
        this.absFreq = absFreq;
        this.relFreqTotalCalls = relFreqTotalCalls;
        this.relFreqUsedCalls = relFreqUsedCalls;
        this.confidence = confidence;
        this.rank = rank;
        this.polyDistance = polyDistance;
    }


    public Taxon getTaxon() {
        return taxon;
    }

    public int getAbsoluteFrequency() {
        return absFreq;
    }

    public double getRelativeFrequencyTotalCalls() {
        return relFreqTotalCalls;
    }

    public double getRelativeFrequencyUsedCalls() {
        return relFreqUsedCalls;
    }

    public double getConfidence() {
        return confidence;
    }

    public Double getPolyDistance() {
        return polyDistance;
    }

    public int getRank() {
        return rank;
    }

    /**
     * Double.compare is used instead of == so that NaN equals NaN and 0.0 differs from -0.0. This
     * matches the boxed Double hashes that Objects.hash uses in hashCode.
     */
    private boolean equalsFrequencies(@Nonnull final SequenceAutoClassification other) {
        return absFreq == other.absFreq
                && Double.compare(other.relFreqTotalCalls, relFreqTotalCalls) == 0
                && Double.compare(other.relFreqUsedCalls, relFreqUsedCalls) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(taxon, absFreq, relFreqTotalCalls, relFreqUsedCalls, confidence, rank, polyDistance);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final SequenceAutoClassification other = (SequenceAutoClassification) obj;
        // No tolerance is applied, so a confidence of 0.9 and one of 0.90000001 make two instances
        // unequal.
        return equalsFrequencies(other)
                && Double.compare(other.confidence, confidence) == 0
                && rank == other.rank
                && Objects.equals(taxon, other.taxon)
                && Objects.equals(polyDistance, other.polyDistance);
    }

    @Override
    public String toString() {
        // The output starts with AutoClassification rather than with the class name.
        return "AutoClassification{"
               + "taxon=" + taxon
               + ", absFreq=" + absFreq
               + ", relFreqTotalCalls=" + relFreqTotalCalls
               + ", relFreqUsedCalls=" + relFreqUsedCalls
               + ", confidence=" + confidence
               + ", rank=" + rank
               + ", polyDistance=" + polyDistance
               + '}';
    }

}
