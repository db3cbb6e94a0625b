/*
 * Builds JavaFX string bindings that show one measured value of the currently selected call, with
 * its unit. Each public method hands conditionalStringBinding a formatter and a presence check for
 * one value. The only dependency of a binding is the CallProperty's property, so it recomputes
 * when the selected call reference changes but not when fields inside the same call object change.
 * "---" appears when no call is selected or the value is absent.
 */
package ch.wsl.batscope4.callsview.detail;

import ch.wsl.batscope4.api.inspect.InspectorFeature;
import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.lib.CallProperty;

import java.util.function.Function;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;

import javax.annotation.Nonnull;

public final class CallBindingsUtil {

    /**
     * String.format uses the default locale, so the decimal separator may be a comma depending on
     * the system.
     */
    private static final String DECIBEL_FORMAT = "%.2f dB";
    private static final String KILOHERTZ_FORMAT = "%.2f kHz";
    private static final String MILLISECONDS_FORMAT = "%.4f ms";
    /**
     * The doubled %% prints a literal percent sign, so 87.34 renders as "87.34%".
     */
    private static final String PERCENTAGE_FORMAT = "%.2f%%";

    /**
     * Creates a binding that formats the current call, or shows "---" if there is no call,
     * the condition fails or the formatter returns {@code null}.
     */
    private static StringBinding conditionalStringBinding(@Nonnull final CallProperty callProperty,
                                                          @Nonnull final Function<Call, String> callFormatter,
                                                          @Nonnull final Function<Call, Boolean> callCondition) {
        // This supplier runs again each time callProperty.property() is invalidated and the
        // binding is read.
        return Bindings.createStringBinding(() -> {
                    final Call call = callProperty.value();
                    // The condition runs only after the null check, so each condition lambda can
                    // dereference call without guarding it.
                    if (call != null && callCondition.apply(call)) {
                        final String res = callFormatter.apply(call);
                        // A null result from the formatter also falls through to "---", which
                        // catches values the condition did not test.
                        if (res != null) {
                            return res;
                        }
                    }
                    return "---";
                },
                callProperty.property());
    }

    /**
     * Millisecond values keep four decimals, so 3.14159 shows as "3.1416 ms".
     */
    public static StringBinding formattedDurationD90FIL(@Nonnull final CallProperty callProperty) {
        return conditionalStringBinding(callProperty,
                call -> String.format(MILLISECONDS_FORMAT,
                        call.getInspectorFeature(InspectorFeature.DurationD90FIL)),
                call -> call.getInspectorFeature(InspectorFeature.DurationD90FIL) != null);
    }

    public static StringBinding formattedTrajectoryDuration(@Nonnull final CallProperty callProperty) {
        return conditionalStringBinding(callProperty,
                call -> String.format(MILLISECONDS_FORMAT,
                        call.getInspectorFeature(InspectorFeature.TrajectoryDuration)),
                call -> call.getInspectorFeature(InspectorFeature.TrajectoryDuration) != null);
    }

    /**
     * The condition keeps a null interval from being formatted, so a call without this value shows
     * "---" rather than throwing.
     */
    public static StringBinding formattedIntervalPre(@Nonnull final CallProperty callProperty) {
        return conditionalStringBinding(callProperty,
                call -> String.format(MILLISECONDS_FORMAT, call.getIntervalPre()),
                call -> call.getIntervalPre() != null);
    }

    public static StringBinding formattedIntervalPost(@Nonnull final CallProperty callProperty) {
        return conditionalStringBinding(callProperty,
                call -> String.format(MILLISECONDS_FORMAT, call.getIntervalPost()),
                call -> call.getIntervalPost() != null);
    }

    /**
     * Frequency features are formatted as they are, with no unit conversion, unlike the high-pass
     * value below.
     */
    public static StringBinding formattedTrajectoryBandwidth(@Nonnull final CallProperty callProperty) {
        return conditionalStringBinding(callProperty,
                call -> String.format(KILOHERTZ_FORMAT,
                        call.getInspectorFeature(InspectorFeature.TrajectoryBandwidth)),
                call -> call.getInspectorFeature(InspectorFeature.TrajectoryBandwidth) != null);
    }

    public static StringBinding formattedBandwidthD90FIL(@Nonnull final CallProperty callProperty) {
        return conditionalStringBinding(callProperty,
                call -> String.format(KILOHERTZ_FORMAT,
                        call.getInspectorFeature(InspectorFeature.BandWidthD90FIL)),
                call -> call.getInspectorFeature(InspectorFeature.BandWidthD90FIL) != null);
    }

    /**
     * The SNR is shown with two decimals in decibels, so 12.345 becomes "12.35 dB" under a
     * dot-decimal locale.
     */
    public static StringBinding formattedSnr(@Nonnull final CallProperty callProperty) {
        return conditionalStringBinding(callProperty,
                call -> String.format(DECIBEL_FORMAT, call.getSnr()),
                call -> call.getSnr() != null);
    }

    /**
     * The condition guards only against a missing species; a null classifier name is still caught
     * by the formatter null check.
     */
    public static StringBinding formattedMostLikelySpecies(@Nonnull final CallProperty callProperty) {
        return conditionalStringBinding(callProperty,
                call -> call.getMostLikelySpecies().getClassifierName(),
                call -> call.getMostLikelySpecies() != null);
    }

    /**
     * The stored confidence is multiplied by 100, so 0.8734 shows as "87.34%".
     */
    public static StringBinding formattedConfidenceMls(@Nonnull final CallProperty callProperty) {
        return conditionalStringBinding(callProperty,
                call -> String.format(PERCENTAGE_FORMAT, call.getConfidenceMostLikelySpecies() * 100.0),
                call -> call.getConfidenceMostLikelySpecies() != null);
    }

    /**
     * The null check runs before unboxing in Integer.toString, so a missing count shows "---"
     * instead of raising a NullPointerException.
     */
    public static StringBinding formattedClassifiersUsedCount(@Nonnull final CallProperty callProperty) {
        return conditionalStringBinding(callProperty,
                call -> Integer.toString(call.getClassifiersUsedCount()),
                call -> call.getClassifiersUsedCount() != null);
    }

    public static StringBinding formattedAgreeingClassifiersCount(@Nonnull final CallProperty callProperty) {
        return conditionalStringBinding(callProperty,
                call -> Integer.toString(call.getAgreeingClassifiersCount()),
                call -> call.getAgreeingClassifiersCount() != null);
    }

    public static StringBinding formattedTrajectoryStartFrequency(@Nonnull final CallProperty callProperty) {
        return conditionalStringBinding(callProperty,
                call -> String.format(KILOHERTZ_FORMAT,
                        call.getInspectorFeature(InspectorFeature.TrajectoryStartFreq)),
                call -> call.getInspectorFeature(InspectorFeature.TrajectoryStartFreq) != null);
    }

    public static StringBinding formattedTrajectoryMaxFrequency(@Nonnull final CallProperty callProperty) {
        return conditionalStringBinding(callProperty,
                call -> String.format(KILOHERTZ_FORMAT,
                        call.getInspectorFeature(InspectorFeature.TrajectoryMaxFreq)),
                call -> call.getInspectorFeature(InspectorFeature.TrajectoryMaxFreq) != null);
    }

    public static StringBinding formattedFrequencyPeakFIL(@Nonnull final CallProperty callProperty) {
        return conditionalStringBinding(callProperty,
                call -> String.format(KILOHERTZ_FORMAT,
                        call.getInspectorFeature(InspectorFeature.FreqPeakFIL)),
                call -> call.getInspectorFeature(InspectorFeature.FreqPeakFIL) != null);
    }

    public static StringBinding formattedTrajectoryMinFrequency(@Nonnull final CallProperty callProperty) {
        return conditionalStringBinding(callProperty,
                call -> String.format(KILOHERTZ_FORMAT,
                        call.getInspectorFeature(InspectorFeature.TrajectoryMinFreq)),
                call -> call.getInspectorFeature(InspectorFeature.TrajectoryMinFreq) != null);
    }

    public static StringBinding formattedTrajectoryEndFrequency(@Nonnull final CallProperty callProperty) {
        return conditionalStringBinding(callProperty,
                call -> String.format(KILOHERTZ_FORMAT,
                        call.getInspectorFeature(InspectorFeature.TrajectoryEndFreq)),
                call -> call.getInspectorFeature(InspectorFeature.TrajectoryEndFreq) != null);
    }

    /**
     * The condition always passes, so this shows "---" only when no call is selected; the raw
     * value is divided by 1000, so 15000 becomes "15.00 kHz".
     */
    public static StringBinding formattedHighPassFrequency(@Nonnull final CallProperty callProperty) {
        return conditionalStringBinding(callProperty,
                call -> String.format(KILOHERTZ_FORMAT, call.getHighPassFilter() / 1000.0),
                call -> true);
    }

}
