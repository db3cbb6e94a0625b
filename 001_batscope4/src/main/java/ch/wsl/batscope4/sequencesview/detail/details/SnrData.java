/*
 * Immutable holder of a sequence's average, minimum and maximum SNR, which SnrBindingsUtil reads
 * through the package-private getters. The constructor takes the values in the order avg, min, max
 * and does not check how they relate.
 */
package ch.wsl.batscope4.sequencesview.detail.details;

public final class SnrData {
    private final double avgSnr;
    private final double minSnr;
    private final double maxSnr;

    public SnrData(double avgSnr, double minSnr, double maxSnr) {
        super();
        this.avgSnr = avgSnr;
        this.minSnr = minSnr;
        this.maxSnr = maxSnr;
    }

    double getMinSnr() {
        return minSnr;
    }

    double getAvgSnr() {
        return avgSnr;
    }

    double getMaxSnr() {
        return maxSnr;
    }
}
