/*
 * Describes an inspection system by its name plus two numeric cutter thresholds, and turns it into
 * either a CutterSystem or an InspectionSystem. Each conversion builds a new parameter map on
 * every call and fills it through the shared addAuthor and addOrigin helpers, so every map it
 * produces carries the same fixed author and origin entries. The cutter always uses the fixed
 * CUTTER_NAME, while the inspection system takes this object's name.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.systems;

import ch.wsl.batscope4.sequencesview.detail.sequence.processing.cutter.CutterSystem;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.inspection.InspectionSystem;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;

public final class BatScope3InspectionSystem {
    private static final String AUTHOR_KEY = "Author";
    private static final String STD_DIVIDED_BY_MEAN_KEY = "StdDividedByMean";
    private static final String STD_TIMES_MEAN_KEY = "StdTimesMean";
    private static final String ORIGIN_KEY = "Origin";
    private static final String AUTHOR = "WSL";
    private static final String ORIGIN = "BatScope3";
    private static final String CUTTER_NAME = "batCutCall 1.5";

    private final String name;
    private final double stdTimesMean;
    private final double stdDividedByMean;

    public BatScope3InspectionSystem(@Nonnull final String name, final double stdTimesMean, final double stdDividedByMean) {
        this.name = name;
        this.stdTimesMean = stdTimesMean;
        this.stdDividedByMean = stdDividedByMean;
    }

    /**
     * This static variant needs no instance. It fills the same four keys as toCutterSystem, but
     * both threshold keys get the text "---" instead of formatted numbers.
     */
    public static CutterSystem newCutterSystemWithEmptyParametersForBatScope3Import() {
        final Map<String, String> cutterParams = new HashMap<>(4);
        cutterParams.put(STD_TIMES_MEAN_KEY, "---");
        cutterParams.put(STD_DIVIDED_BY_MEAN_KEY, "---");
        addAuthor(cutterParams);
        addOrigin(cutterParams);
        return new CutterSystem(CUTTER_NAME, cutterParams);
    }

    private static void addOrigin(@Nonnull final Map<String, String> cutterParams) {
        cutterParams.put(ORIGIN_KEY, ORIGIN);
    }

    private static void addAuthor(@Nonnull final Map<String, String> cutterParams) {
        cutterParams.put(AUTHOR_KEY, AUTHOR);
    }

    public CutterSystem toCutterSystem() {
        final Map<String, String> cutterParams = new HashMap<>(4);
        // Double.toString formats the value, so for example 2.5 is stored as "2.5" and 3 is stored
        // as "3.0".
        cutterParams.put(STD_TIMES_MEAN_KEY, Double.toString(stdTimesMean));
        cutterParams.put(STD_DIVIDED_BY_MEAN_KEY, Double.toString(stdDividedByMean));
        addAuthor(cutterParams);
        addOrigin(cutterParams);
        return new CutterSystem(CUTTER_NAME, cutterParams);
    }

    public InspectionSystem toInspectionSystem() {
        // Only the author and origin entries go in here; the thresholds appear in the cutter map
        // alone.
        final Map<String, String> inspectParams = new HashMap<>(2);
        addAuthor(inspectParams);
        addOrigin(inspectParams);
        return new InspectionSystem(name, inspectParams);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, stdTimesMean, stdDividedByMean);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        final BatScope3InspectionSystem other = (BatScope3InspectionSystem) obj;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches how the boxed doubles hash in hashCode.
        return Double.compare(other.stdTimesMean, stdTimesMean) == 0 &&
                Double.compare(other.stdDividedByMean, stdDividedByMean) == 0 &&
                Objects.equals(name, other.name);
    }

    @Override
    public String toString() {
        return "BatScope3InspectionSystem{" +
                "name='" + name + '\'' +
                ", stdTimesMean=" + stdTimesMean +
                ", stdDividedByMean=" + stdDividedByMean +
                '}';
    }
}
