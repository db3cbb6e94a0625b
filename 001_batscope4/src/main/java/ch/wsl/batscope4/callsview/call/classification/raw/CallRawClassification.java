/*
 * Immutable value for one raw classifier result: a call type together with the confidence and rank
 * the classifier gave it, attached to an automatic classification of a call.
 */
package ch.wsl.batscope4.callsview.call.classification.raw;

import ch.wsl.batscope4.main.taxonomy.CallType;

import javax.annotation.Nonnull;

public final class CallRawClassification {

    private final double confidence;
    private final int rank;
    private final CallType type;

    public CallRawClassification(@Nonnull final CallType callType, final double confidence, final int rank) {
        this.type = callType;
        this.confidence = confidence;
        this.rank = rank;
    }

    public CallType getCallType() {
        return type;
    }

    public double getConfidence() {
        return confidence;
    }

    public int getRank() {
        return rank;
    }
}
