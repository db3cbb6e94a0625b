/*
 * Holds one classifier system's taxon verdict for a call, with its rank and confidence, plus the
 * per-call-type raw results behind it. Every field is fixed at construction except the raw list,
 * which grows only through the package-private adder used when rows are read from the database.
 */
package ch.wsl.batscope4.callsview.call.classification;

import ch.wsl.batscope4.callsview.call.classification.raw.CallRawClassification;
import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystem;
import ch.wsl.batscope4.main.taxonomy.Taxon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public final class CallAutoClassification {

    private final ClassifierSystem classifierSystem;
    private final double confidence;
    private final int rank;
    /**
     * Filled after construction by addRawClassification; outside callers only ever get a read-only
     * view of it.
     */
    private final List<CallRawClassification> rawClassifications = new ArrayList<>(5);
    private final Taxon taxon;

    public CallAutoClassification(@Nonnull final ClassifierSystem classifierSystem, @Nonnull final Taxon taxon,
                                  final int rank, final double confidence) {
        this.classifierSystem = classifierSystem;
        this.taxon = taxon;
        this.rank = rank;
        this.confidence = confidence;
    }

    void addRawClassification(@Nonnull final CallRawClassification rawClassification) {
        rawClassifications.add(rawClassification);
    }

    /**
     * The comparison is inclusive, so a confidence of 0.8 with a threshold of 0.8 returns true.
     */
    public boolean isConfidenceAboveDisplayThreshold(final double threshold) {
        return confidence >= threshold;
    }

    public ClassifierSystem getClassifierSystem() {
        return classifierSystem;
    }

    public Taxon getTaxon() {
        return taxon;
    }

    public double getConfidence() {
        return confidence;
    }

    public int getRank() {
        return rank;
    }

    /**
     * Returns a read-only view rather than a snapshot, so later additions through
     * addRawClassification show up to anyone already holding it.
     */
    public List<CallRawClassification> getCallRawClassifications() {
        return Collections.unmodifiableList(rawClassifications);
    }
}
