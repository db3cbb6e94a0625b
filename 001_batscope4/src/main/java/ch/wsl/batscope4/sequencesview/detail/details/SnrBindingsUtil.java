/*
 * Formats the average, minimum and maximum signal-to-noise ratios of the sequence in a
 * SequenceProperty as decibel text bindings. All three public methods share snrCondition, which
 * only checks that the sequence's SnrData is non-null. Each pairs it with a formatter that reads
 * one double from that data and hands both to SequenceBindingsUtil.conditionalStringBinding.
 */
package ch.wsl.batscope4.sequencesview.detail.details;

import ch.wsl.batscope4.lib.SequenceProperty;
import ch.wsl.batscope4.sequencesview.detail.SequenceBindingsUtil;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import java.util.function.Function;

import javafx.beans.binding.StringBinding;

import javax.annotation.Nonnull;

final class SnrBindingsUtil {


    private SnrBindingsUtil() {
    }

    static StringBinding formattedMaxSnr(@Nonnull SequenceProperty sequenceProperty) {
        return SequenceBindingsUtil.conditionalStringBinding(sequenceProperty, maxSnrFormatter(), snrCondition());
    }

    private static Function<Sequence, String> maxSnrFormatter() {
        return sequence -> decibelFormatter(sequence.getSnrData().getMaxSnr());
    }

    private static String decibelFormatter(double decibelValue) {
        // Prints two decimals in the default locale, so 7.5 becomes "7.50 dB", and a locale with a
        // decimal comma gives "7,50 dB".
        return String.format("%.2f dB", decibelValue);
    }

    private static Function<Sequence, Boolean> snrCondition() {
        // SnrData holds primitive doubles, so once it exists no further null checks are needed.
        return sequence -> sequence.getSnrData() != null;
    }

    public static StringBinding formattedAvgSnr(@Nonnull SequenceProperty sequenceProperty) {
        return SequenceBindingsUtil.conditionalStringBinding(sequenceProperty, avgSnrFormatter(), snrCondition());
    }

    private static Function<Sequence, String> avgSnrFormatter() {
        return sequence -> decibelFormatter(sequence.getSnrData().getAvgSnr());
    }

    public static StringBinding formattedMinSnr(@Nonnull SequenceProperty sequenceProperty) {
        return SequenceBindingsUtil.conditionalStringBinding(sequenceProperty, minSnrFormatter(), snrCondition());

    }

    private static Function<Sequence, String> minSnrFormatter() {
        return sequence -> decibelFormatter(sequence.getSnrData().getMinSnr());
    }
}
