/*
 * Holds the common label prefixes of the numbered trajectory bin features, for example
 * TrajectoryAvgFreqBin for TrajectoryAvgFreqBin1 through TrajectoryAvgFreqBin5.
 */
package ch.wsl.batscope4.api.inspect;

import javax.annotation.Nonnull;

public enum InspectorPrefixNames {
    TrajectoryAvgCurvBin("TrajectoryAvgCurvBin"),
    TrajectoryAvgFreqBin("TrajectoryAvgFreqBin"),
    TrajectoryAvgSlopeBin("TrajectoryAvgSlopeBin");

    private final String name;

    InspectorPrefixNames(@Nonnull String Name) {
        this.name = Name;
    }

    public String label() {
        return name;
    }
}
