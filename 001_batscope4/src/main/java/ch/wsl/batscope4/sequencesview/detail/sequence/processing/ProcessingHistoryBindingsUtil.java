/*
 * Builds JavaFX string bindings that turn a sequence's processing history into label styles and
 * label texts for the processing panel. Each method takes a stage binding from
 * sequence.processingHistory() and maps its enum with a switch, recomputing whenever that stage
 * changes. Style results are CSS strings of a colour plus the shared font size. Text results tell
 * whether verification or classification was automatic or manual.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.processing;

import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.binding.StringBinding;

import javax.annotation.Nonnull;

final class ProcessingHistoryBindingsUtil {

    /**
     * This base style is appended to every coloured style, so all states share the same font size.
     */
    private static final String STYLE_NONE = "-fx-font-size: 12.0;";
    /**
     * Green marks done, red marks invalidated and blue marks an upload that is only marked.
     */
    private static final String STYLE_VALID = "-fx-text-fill: #08dc59; " + STYLE_NONE;
    private static final String STYLE_INVALID = "-fx-text-fill: #b2003f; " + STYLE_NONE;
    private static final String STYLE_MARKED = "-fx-text-fill: #0095e5; " + STYLE_NONE;

    private ProcessingHistoryBindingsUtil() {
    }

    /**
     * Cut has no invalid state, so only YES gets a colour.
     */
    static StringBinding cutStyle(@Nonnull final Sequence sequence) {
        final ObjectBinding<ProcessingHistory.CutState> state = sequence.processingHistory()
                .getCutState();
        return Bindings.createStringBinding(() -> {
            switch (state.get()) {
                case YES:
                    return STYLE_VALID;
                case NO:
                default:
                    return STYLE_NONE;
            }
        }, state);

    }

    /**
     * Inspection likewise has only NO and YES, so the result is either green or uncoloured.
     */
    static StringBinding inspectedStyle(@Nonnull final Sequence sequence) {
        final ObjectBinding<ProcessingHistory.InspectionState> state = sequence.processingHistory()
                .getInspectionState();
        return Bindings.createStringBinding(() -> {
            switch (state.get()) {
                case YES:
                    return STYLE_VALID;
                case NO:
                default:
                    return STYLE_NONE;
            }
        }, state);
    }

    static StringBinding verifiedStyle(@Nonnull final Sequence sequence) {
        // Auto and manual are styled alike; only done versus invalidated decides the colour.
        final ObjectBinding<ProcessingHistory.VerificationState> state = sequence
                .processingHistory().getVerificationState();
        return Bindings.createStringBinding(() -> {
            switch (state.get()) {
                case YES_AUTO:
                case YES_MANUAL:
                    return STYLE_VALID;
                case INVALID_AUTO:
                case INVALID_MANUAL:
                    return STYLE_INVALID;
                case NO:
                default:
                    return STYLE_NONE;
            }
        }, state);

    }

    static StringBinding classifiedStyle(@Nonnull final Sequence sequence) {
        // Classification has no auto or manual mode here, so it uses the same three-way mapping as
        // verification without the mode split.
        final ObjectBinding<ProcessingHistory.ClassificationState> state = sequence
                .processingHistory().getClassificationState();
        return Bindings.createStringBinding(() -> {
            switch (state.get()) {
                case YES:
                    return STYLE_VALID;
                case INVALID:
                    return STYLE_INVALID;
                case NO:
                default:
                    return STYLE_NONE;
            }
        }, state);

    }

    static StringBinding uploadedStyle(@Nonnull final Sequence sequence) {
        // Upload is the only stage with a third colour, used for MARKED.
        final ObjectBinding<ProcessingHistory.UploadState> state = sequence.processingHistory()
                .getUploadState();
        return Bindings.createStringBinding(() -> {
            switch (state.get()) {
                case YES:
                    return STYLE_VALID;
                case INVALID:
                    return STYLE_INVALID;
                case MARKED:
                    return STYLE_MARKED;
                case NO:
                default:
                    return STYLE_NONE;
            }
        }, state);

    }

    static StringBinding modeVerified(@Nonnull final Sequence sequence) {
        // The text follows the auto or manual mode even after the verification has been
        // invalidated; validity is shown only by the colour from verifiedStyle.
        final ObjectBinding<ProcessingHistory.VerificationState> state = sequence
                .processingHistory().getVerificationState();
        return Bindings.createStringBinding(() -> {
            switch (state.get()) {
                case YES_AUTO:
                case INVALID_AUTO:
                    return "VERIFIED (AUTO)";
                case YES_MANUAL:
                case INVALID_MANUAL:
                    return "VERIFIED (MANUAL)";
                case NO:
                default:
                    return "VERIFIED";
            }
        }, state);

    }

    static StringBinding modeClassified(@Nonnull final Sequence sequence) {
        // The mode suffix appears only when classification and verification are both past NO. The
        // sequence's verifications-match binding then decides the wording, with true giving AUTO.
        final ObjectBinding<ProcessingHistory.VerificationState> verificationState = sequence
                .processingHistory().getVerificationState();
        final ObjectBinding<ProcessingHistory.ClassificationState> classificationState = sequence
                .processingHistory().getClassificationState();
        final BooleanBinding verificationsMatch = sequence.getDoVerificationsMatchBinding();
        // All three bindings are listed as dependencies, so a change to any of them recomputes the
        // text.
        return Bindings.createStringBinding(() -> {
            if (classificationState.get().isNotNo() && verificationState.get().isNotNo()) {
                return verificationsMatch.get() ? "CLASSIFIED (AUTO)"
                        : "CLASSIFIED (MANUAL)";
            } else {
                return "CLASSIFIED";
            }
        }, verificationState, classificationState, verificationsMatch);

    }
}
