/*
 * Lists every named feature an inspector can report, each carrying the label string passed to its
 * constructor. The static initializer builds three lookup tables once: label to constant, and bin
 * number to the trajectory average frequency and slope constants. The public accessors hand out
 * read-only views of those tables. Curvature bins get no numbered lookup here.
 */
package ch.wsl.batscope4.api.inspect;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Collection of all possible features which could be read from the inspector
 */
public enum InspectorFeature {
    /**
     * Each label equals its constant's name, so label() and name() return the same text; renaming
     * a label changes the key that featureNameMapping accepts.
     */
    TimeP25P05("TimeP25P05"),
    TimeP50P25("TimeP50P25"),
    TimeP75P50("TimeP75P50"),
    TimeP95P75("TimeP95P75"),
    TimeP05RAW("TimeP05RAW"),
    TimeP25RAW("TimeP25RAW"),
    TimeP50RAW("TimeP50RAW"),
    TimeP75RAW("TimeP75RAW"),
    TimeP95RAW("TimeP95RAW"),
    TimePeakRAW("TimePeakRAW"),
    TimeP05FIL("TimeP05FIL"),
    TimeP25FIL("TimeP25FIL"),
    TimeP50FIL("TimeP50FIL"),
    TimeP75FIL("TimeP75FIL"),
    TimeP95FIL("TimeP95FIL"),
    TimePeakFIL("TimePeakFIL"),
    DurationIQRRAW("DurationIQRRAW"),
    DurationD90RAW("DurationD90RAW"),
    DurationIQRFIL("DurationIQRFIL"),
    DurationD90FIL("DurationD90FIL"),
    FreqP05RAW("FreqP05RAW"),
    FreqP25RAW("FreqP25RAW"),
    FreqP50RAW("FreqP50RAW"),
    FreqP75RAW("FreqP75RAW"),
    FreqP95RAW("FreqP95RAW"),
    FreqPeakRAW("FreqPeakRAW"),
    FreqP05FIL("FreqP05FIL"),
    FreqP25FIL("FreqP25FIL"),
    FreqP50FIL("FreqP50FIL"),
    FreqP75FIL("FreqP75FIL"),
    FreqP95FIL("FreqP95FIL"),
    FreqPeakFIL("FreqPeakFIL"),
    BandWidthIQRRAW("BandWidthIQRRAW"),
    BandWidthD90RAW("BandWidthD90RAW"),
    BandWidthIQRFIL("BandWidthIQRFIL"),
    BandWidthD90FIL("BandWidthD90FIL"),
    TrajectoryBandwidth("TrajectoryBandwidth"),
    TrajectoryDuration("TrajectoryDuration"),
    TrajectoryStartTime("TrajectoryStartTime"),
    TrajectoryStartFreq("TrajectoryStartFreq"),
    TrajectoryCenterFreq("TrajectoryCenterFreq"),
    TrajectoryEndFreq("TrajectoryEndFreq"),
    TrajectoryMaxFreq("TrajectoryMaxFreq"),
    TrajectoryMinFreq("TrajectoryMinFreq"),
    TrajectoryAvgFreqBin1("TrajectoryAvgFreqBin1"),
    TrajectoryAvgFreqBin2("TrajectoryAvgFreqBin2"),
    TrajectoryAvgFreqBin3("TrajectoryAvgFreqBin3"),
    TrajectoryAvgFreqBin4("TrajectoryAvgFreqBin4"),
    TrajectoryAvgFreqBin5("TrajectoryAvgFreqBin5"),
    TrajectoryAvgSlopeBin1("TrajectoryAvgSlopeBin1"),
    TrajectoryAvgSlopeBin2("TrajectoryAvgSlopeBin2"),
    TrajectoryAvgSlopeBin3("TrajectoryAvgSlopeBin3"),
    TrajectoryAvgSlopeBin4("TrajectoryAvgSlopeBin4"),
    TrajectoryAvgSlopeBin5("TrajectoryAvgSlopeBin5"),
    TrajectoryAvgCurvBin1("TrajectoryAvgCurvBin1"),
    TrajectoryAvgCurvBin2("TrajectoryAvgCurvBin2"),
    TrajectoryAvgCurvBin3("TrajectoryAvgCurvBin3"),
    TrajectoryAvgCurvBin4("TrajectoryAvgCurvBin4"),
    TrajectoryAvgCurvBin5("TrajectoryAvgCurvBin5");

    /**
     * 60 is only an initial capacity; the static block stores one entry per constant, 59 in all.
     */
    private static final Map<String, InspectorFeature> featureNameMapping = new HashMap<>(60);
    /**
     * Keys are the bin numbers 1 to 5, filled in the static block.
     */
    private static final Map<Integer, InspectorFeature> trajectoryAvgFreqBins = new HashMap<>(5);
    private static final Map<Integer, InspectorFeature> trajectoryAvgSlopeBins = new HashMap<>(5);

    private final String featureName;

    InspectorFeature(@Nonnull String featureName) {
        this.featureName = featureName;
    }

    /**
     * Returns a {@link Map} which maps the human readable feature name to its corresponding {@link InspectorFeature} instance.
     * The returned Map is unmodifiable.
     *
     * @return unmodifiable {@link Map} object which maps the feature name to the enum
     * @apiNote The returned Map is unmodifiable and cannot be modified.
     */
    public static Map<String, InspectorFeature> featureNameMapping() {
        // The view is created on each call but reads the backing map, which is complete once the
        // static block has finished during class initialization.
        return Collections.unmodifiableMap(featureNameMapping);
    }

    /**
     * @return a {@link Map} which maps the bin number to the corresponding bat feature named
     * {@code TrajectoryAvgFreqBin1} through {@code TrajectoryAvgFreqBin5}
     */
    public static Map<Integer, InspectorFeature> trajectoryAvgFreqBins() {
        return Collections.unmodifiableMap(trajectoryAvgFreqBins);
    }

    /**
     * Maps bin numbers 1 to 5 to TrajectoryAvgSlopeBin1 through TrajectoryAvgSlopeBin5; any other
     * key, for example 6, yields null.
     */
    public static Map<Integer, InspectorFeature> trajectoryAvgSlopeBins() {
        return Collections.unmodifiableMap(trajectoryAvgSlopeBins);
    }

    /**
     * Returns the constructor's label, which is the key of this constant in featureNameMapping.
     */
    public String label() {
        return this.featureName;
    }

    static {
        // Static parts of an enum run in textual order after the constants are built, so the maps
        // declared above already exist here; moving this block above those declarations would make
        // them null.
        trajectoryAvgFreqBins.put(1, TrajectoryAvgFreqBin1);
        trajectoryAvgFreqBins.put(2, TrajectoryAvgFreqBin2);
        trajectoryAvgFreqBins.put(3, TrajectoryAvgFreqBin3);
        trajectoryAvgFreqBins.put(4, TrajectoryAvgFreqBin4);
        trajectoryAvgFreqBins.put(5, TrajectoryAvgFreqBin5);

        trajectoryAvgSlopeBins.put(1, TrajectoryAvgSlopeBin1);
        trajectoryAvgSlopeBins.put(2, TrajectoryAvgSlopeBin2);
        trajectoryAvgSlopeBins.put(3, TrajectoryAvgSlopeBin3);
        trajectoryAvgSlopeBins.put(4, TrajectoryAvgSlopeBin4);
        trajectoryAvgSlopeBins.put(5, TrajectoryAvgSlopeBin5);

        // Walks values() in declaration order; a repeated label would overwrite the earlier
        // constant, but all labels here are distinct.
        Arrays.stream(InspectorFeature.values())
                .forEach(feature -> {
                    featureNameMapping.put(feature.featureName, feature);
                });
    }
}
