/*
 * Immutable classification result that pairs a taxon name and call type with a confidence value;
 * responses are ordered by confidence alone, so a list of them can be sorted to find the best
 * match.
 */
package ch.wsl.batscope4.api.classify;

public final class ClassifierResponse implements Comparable<ClassifierResponse> {

    private final String callTypeName;
    private final double confidence;
    private final String taxonName;

    public ClassifierResponse(String taxonName, String callTypeName, double confidence) {
        this.taxonName = taxonName;
        this.callTypeName = callTypeName;
        this.confidence = confidence;
    }

    public String getTaxonName() {
        return taxonName;
    }

    public String getCallTypeName() {
        return callTypeName;
    }

    public double getConfidence() {
        return confidence;
    }

    @Override
    @SuppressWarnings("PMD.CompareObjectsWithEquals")
    public int compareTo(ClassifierResponse o) {
        // Ascending by confidence, so 0.3 sorts before 0.8; equal confidences return 0 whatever
        // the taxon or call type, and Double.compare places NaN above every number.
        return Double.compare(confidence, o.confidence);
    }

    @Override
    public String toString() {
        return "ClassifierResponse{" +
                "taxonName='" + taxonName + '\'' +
                ", callTypeName='" + callTypeName + '\'' +
                ", confidence=" + confidence +
                '}';
    }
}
