/*
 * Turns the used, total and species call counts of the sequence held in a SequenceProperty into
 * StringBindings for the detail labels. Each public method hands a formatter and a condition to
 * SequenceBindingsUtil.conditionalStringBinding. The condition tests that both the sequence's
 * SequenceCallData and that specific count are non-null. That is exactly what the formatter needs,
 * because it unboxes the Integer and would throw on either null.
 */
package ch.wsl.batscope4.sequencesview.detail.details;

import ch.wsl.batscope4.lib.SequenceProperty;
import ch.wsl.batscope4.sequencesview.detail.SequenceBindingsUtil;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import java.util.function.Function;

import javafx.beans.binding.StringBinding;

import javax.annotation.Nonnull;

final class SequenceCallDataBindingsUtil {

    private SequenceCallDataBindingsUtil() {
    }

    /**
     * This entry point is package-private, unlike the other two, so only this package can bind to
     * the used-call text.
     */
    static StringBinding formattedUsedCalls(@Nonnull SequenceProperty sequenceProperty) {
        return SequenceBindingsUtil.conditionalStringBinding(sequenceProperty, formattedUsedCallsCount(),
                usedCallsCountCondition());
    }

    private static Function<Sequence, Boolean> usedCallsCountCondition() {
        return sequence -> isSequenceCallDataNotNull(sequence)
                && isIntegerNotNull(sequence.getSequenceCallData().getUsedCallsCount());

    }

    private static boolean isIntegerNotNull(Integer value) {
        return value != null;
    }

    private static boolean isSequenceCallDataNotNull(@Nonnull Sequence sequence) {
        return sequence.getSequenceCallData() != null;
    }

    private static Function<Sequence, String> formattedUsedCallsCount() {
        // The Integer is unboxed through integerFormatter's int parameter; for a used count of 12
        // the text is "12".
        return sequence -> integerFormatter(sequence.getSequenceCallData().getUsedCallsCount());
    }

    /**
     * Uses plain Integer.toString with no grouping or locale, so 12000 becomes "12000".
     */
    private static String integerFormatter(int value) {
        return Integer.toString(value);
    }

    public static StringBinding formattedTotCalls(@Nonnull SequenceProperty sequenceProperty) {
        return SequenceBindingsUtil.conditionalStringBinding(sequenceProperty, totalCallsCountFormatter(),
                totalCallsCountCondition());

    }

    /**
     * A count stays null only until SequenceCallData's int setter for it is called, so this also
     * covers call data that is only partly filled.
     */
    private static Function<Sequence, Boolean> totalCallsCountCondition() {
        return sequence -> isSequenceCallDataNotNull(sequence)
                && isIntegerNotNull(sequence.getSequenceCallData().getTotalCallsCount());
    }

    private static Function<Sequence, String> totalCallsCountFormatter() {
        return sequence -> integerFormatter(sequence.getSequenceCallData().getTotalCallsCount());
    }

    public static StringBinding formattedSpeciesFound(@Nonnull SequenceProperty sequenceProperty) {
        return SequenceBindingsUtil.conditionalStringBinding(sequenceProperty, speciesFoundCountFormatter(),
                speciesFoundCountCondition());
    }

    private static Function<Sequence, Boolean> speciesFoundCountCondition() {
        return sequence -> isSequenceCallDataNotNull(sequence)
                && isIntegerNotNull(sequence.getSequenceCallData().getSpeciesFoundCount());
    }

    private static Function<Sequence, String> speciesFoundCountFormatter() {
        return sequence -> integerFormatter(sequence.getSequenceCallData().getSpeciesFoundCount());
    }

}
