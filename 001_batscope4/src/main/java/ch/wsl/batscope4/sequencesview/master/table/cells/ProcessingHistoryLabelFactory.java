/*
 * Builds the small status labels shown in the sequences table, one for each processing step of a
 * ProcessingHistory. Each public method reads one state binding from the history and maps its
 * value to a style string through a string binding. It then hands text and style to createLabel,
 * which binds the label's style to that string so the colour follows the state. States without a
 * case of their own fall back to the plain style.
 */
package ch.wsl.batscope4.sequencesview.master.table.cells;

import ch.wsl.batscope4.sequencesview.detail.sequence.processing.ProcessingHistory;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.binding.StringBinding;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

public final class ProcessingHistoryLabelFactory {

    private static final String STYLE_NONE = "-fx-font-size: 9.0;";
    /**
     * Every coloured style ends with STYLE_NONE, so all labels keep the same 9-point font and
     * differ only in text colour: yellow for marked, green for valid, red for invalid.
     */
    private static final String STYLE_MARKED = "-fx-text-fill: #ffff00; " + STYLE_NONE;
    private static final String STYLE_VALID = "-fx-text-fill: #08dc59; " + STYLE_NONE;
    private static final String STYLE_INVALID = "-fx-text-fill: #b2003f; " + STYLE_NONE;

    private ProcessingHistoryLabelFactory() {
        /*
         * This class is not meant to be instantiated.
         * */
    }

    public static Label createCutLabel(@Nonnull final ProcessingHistory processingHistory) {

        final ObjectBinding<ProcessingHistory.CutState> state = processingHistory.getCutState();

        // The binding depends on state, so its value is recomputed whenever the cut state is
        // invalidated; only YES is highlighted.
        final StringBinding style = Bindings.createStringBinding(() -> {
            switch (state.get()) {
                case YES:
                    return STYLE_VALID;
                default:
                    return STYLE_NONE;
            }
        }, state);

        return createLabel("CUT", style);

    }

    private static Label createLabel(
            @Nonnull final String text,
            @Nonnull final ObservableValue<String> style) {

        final Label label = new Label(text);

        // Once bound, the style can no longer be set directly on the label; a direct set throws
        // until the property is unbound.
        label.styleProperty().bind(style);

        // The margin takes effect only when the label sits in a VBox: 1 above and below, 5 on the
        // left.
        VBox.setMargin(label, new Insets(1.0, 0.0, 1.0, 5.0));

        return label;

    }

    public static Label createInspectedLabel(@Nonnull final ProcessingHistory processingHistory) {

        final ObjectBinding<ProcessingHistory.InspectionState> state = processingHistory.getInspectionState();

        final StringBinding style = Bindings.createStringBinding(() -> {
            switch (state.get()) {
                case YES:
                    return STYLE_VALID;
                default:
                    return STYLE_NONE;
            }
        }, state);

        return createLabel("INSPECTED", style);

    }

    public static Label createClassifiedLabel(@Nonnull final ProcessingHistory processingHistory) {

        final ObjectBinding<ProcessingHistory.ClassificationState> state = processingHistory.getClassificationState();

        final StringBinding style = Bindings.createStringBinding(() -> {
            switch (state.get()) {
                case YES:
                    return STYLE_VALID;
                case INVALID:
                    return STYLE_INVALID;
                default:
                    return STYLE_NONE;
            }
        }, state);

        return createLabel("CLASSIFIED", style);

    }

    public static Label createVerifiedLabel(@Nonnull final ProcessingHistory processingHistory) {

        final ObjectBinding<ProcessingHistory.VerificationState> state = processingHistory.getVerificationState();

        // Automatic and manual outcomes are coloured alike, so the label does not show which way a
        // sequence was verified.
        final StringBinding style = Bindings.createStringBinding(() -> {
            switch (state.get()) {
                case YES_AUTO:
                case YES_MANUAL:
                    return STYLE_VALID;
                case INVALID_AUTO:
                case INVALID_MANUAL:
                    return STYLE_INVALID;
                default:
                    return STYLE_NONE;
            }
        }, state);

        return createLabel("VERIFIED", style);

    }

    public static Label createUploadedLabel(@Nonnull final ProcessingHistory processingHistory) {

        final ObjectBinding<ProcessingHistory.UploadState> state = processingHistory.getUploadState();

        final StringBinding style = Bindings.createStringBinding(() -> {
            // Only the upload state has a marked case, shown in yellow, and its label reads
            // SHARED.
            switch (state.get()) {
                case YES:
                    return STYLE_VALID;
                case INVALID:
                    return STYLE_INVALID;
                case MARKED:
                    return STYLE_MARKED;
                default:
                    return STYLE_NONE;
            }
        }, state);

        return createLabel("SHARED", style);

    }

}
