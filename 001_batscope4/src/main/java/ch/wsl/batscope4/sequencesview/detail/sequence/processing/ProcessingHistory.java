/*
 * Tracks how far a sequence has gone through cutting, inspection, classification, verification and
 * upload, and packs that state into one 10-bit integer. The int constructor decodes the bits into
 * six JavaFX object properties, one per stage plus validity, through each nested enum's getState.
 * It then marks the history invalid if a stage is recorded as done without its precondition. The
 * perform methods move the properties forward or back and invalidate every later stage, while the
 * canX checks guard the forward steps. bitValue ORs the six enum bit patterns back together and
 * stays current as the properties change; equals, hashCode and compareTo all read it.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.processing;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * Represents a 10bit field that encodes the process history of a sequence.
 * <p>
 * Starting from the least significant bit, bit 0 holds the cut state, bit 1 the
 * inspection state, bits 2-3 the classification state, bits 4-6 the verification
 * state, bits 7-8 the upload state and bit 9 the validity state.
 */
public final class ProcessingHistory implements Comparable<ProcessingHistory> {

    /**
     * Each stage property is filled in the constructor and afterwards only replaced by enum
     * constants, so the bit binding never reads null. Outside code watches these through the
     * get*State bindings.
     */
    private final ObjectProperty<ValidityState> validityState = new SimpleObjectProperty<>();
    private final ObjectProperty<CutState> cutState = new SimpleObjectProperty<>();
    private final ObjectProperty<InspectionState> inspectionState = new SimpleObjectProperty<>();
    private final ObjectProperty<ClassificationState> classificationState = new SimpleObjectProperty<>();
    private final ObjectProperty<VerificationState> verificationState = new SimpleObjectProperty<>();
    private final ObjectProperty<UploadState> uploadState = new SimpleObjectProperty<>();

    /**
     * Uses the same bit layout the int constructor reads, and is recomputed by JavaFX whenever any
     * of the six properties changes.
     */
    private final IntegerBinding bitValue;

    public ProcessingHistory() {
        // Zero decodes to valid with every stage NO, because validity YES is the cleared bit 9.
        this(0);
    }

    public ProcessingHistory(final int bits) {
        // Each getState masks only its own bit range, so the order of these decodes does not
        // matter.
        validityState.set(ValidityState.getState(bits));
        cutState.set(CutState.getState(bits));
        inspectionState.set(InspectionState.getState(bits));
        classificationState.set(ClassificationState.getState(bits));
        verificationState.set(VerificationState.getState(bits));
        uploadState.set(UploadState.getState(bits));

        // Flags a record whose stages contradict each other. For bits = 2 (inspected but not cut),
        // canInspect is false, so validity becomes NO and the binding yields 2 | 512 = 514. Once
        // validity is NO every canX is false, so any recorded YES keeps it NO. INVALID
        // verification or upload states do not trigger this check.
        if (inspectionState.get() == InspectionState.YES && !this.canInspect()
                || (classificationState.get() == ClassificationState.YES && !this.canClassify())
                || (verificationState.get().isYes() && !this.canVerify())
                || ((uploadState.get() == UploadState.YES || uploadState.get() == UploadState.MARKED) && !this
                .canUpload())) {
            validityState.set(ValidityState.NO);
        }

        // The enums' bit ranges do not overlap, so OR joins them without loss. For example, valid,
        // cut, inspected, classified and YES_AUTO give 0|1|2|4|32 = 39.
        bitValue = Bindings.createIntegerBinding(
                () -> validityState.get().bits | cutState.get().bits
                        | inspectionState.get().bits | classificationState.get().bits
                        | verificationState.get().bits | uploadState.get().bits,
                validityState, cutState, inspectionState, classificationState, verificationState,
                uploadState);
    }

    /**
     * The packed value that callers can observe is the same binding that equals, hashCode and
     * compareTo use.
     */
    public IntegerBinding getBitBinding() {
        return bitValue;
    }

    public final ObjectBinding<ValidityState> getValidityState() {
        // Each call builds a new read-only binding on the private property, so outside code can
        // watch a stage but can only change it through the perform methods.
        return Bindings.createObjectBinding(validityState::get, validityState);
    }

    public ObjectBinding<CutState> getCutState() {
        return Bindings.createObjectBinding(cutState::get, cutState);
    }

    public ObjectBinding<InspectionState> getInspectionState() {
        return Bindings.createObjectBinding(inspectionState::get, inspectionState);
    }

    public ObjectBinding<ClassificationState> getClassificationState() {
        return Bindings.createObjectBinding(classificationState::get, classificationState);
    }

    public ObjectBinding<VerificationState> getVerificationState() {
        return Bindings.createObjectBinding(verificationState::get, verificationState);
    }

    public ObjectBinding<UploadState> getUploadState() {
        return Bindings.createObjectBinding(uploadState::get, uploadState);
    }

    public boolean canInspect() {
        // Inspection needs a valid history and a completed cut.
        return validityState.get() == ValidityState.YES
                && cutState.get() == CutState.YES;
    }

    public boolean canClassify() {
        return validityState.get() == ValidityState.YES
                && inspectionState.get() == InspectionState.YES;
    }

    /**
     * Verification depends only on validity, not on cut, inspection or classification.
     */
    public boolean canVerify() {
        return validityState.get() == ValidityState.YES;
    }

    public boolean canUpload() {
        // Marking for upload needs a current classification and a verification in a YES state. An
        // INVALID classification or an INVALID_* verification blocks it.
        return validityState.get() == ValidityState.YES
                && classificationState.get() == ClassificationState.YES
                && (verificationState.get() == VerificationState.YES_AUTO
                || verificationState.get() == VerificationState.YES_MANUAL);

    }

    /**
     * Has no guard, so cutting always restarts the chain. It sets validity back to YES and clears
     * inspection and classification to NO. Any done or invalid verification or upload turns into
     * its INVALID form, while NO stays NO.
     */
    public void performCut() {
        validityState.set(ValidityState.YES);
        cutState.set(CutState.YES);
        inspectionState.set(InspectionState.NO);
        classificationState.set(ClassificationState.NO);
        verificationState.set(verificationState.get().invalidate());
        uploadState.set(uploadState.get().invalidate());
    }

    public void performInspection() {
        // Like the other guarded steps, it throws IllegalStateException and changes nothing when
        // the precondition fails.
        if (!this.canInspect()) {
            throw new IllegalStateException("Illegal Processing History Action.");
        }

        inspectionState.set(InspectionState.YES);
        // Classification is cleared to NO here, not marked INVALID as
        // performClassificationInvalidation would do.
        classificationState.set(ClassificationState.NO);
        verificationState.set(verificationState.get().invalidate());
        uploadState.set(uploadState.get().invalidate());

    }

    public void performClassification() {
        if (!this.canClassify()) {
            throw new IllegalStateException("Illegal Processing History Action.");
        }

        classificationState.set(ClassificationState.YES);
        verificationState.set(verificationState.get().invalidate());
        uploadState.set(uploadState.get().invalidate());
    }

    public void performVerificationAuto() {
        // Classification is not checked here, so verification can be set while classification is
        // NO; canUpload still blocks marking until both are done.
        if (!this.canVerify()) {
            throw new IllegalStateException("Illegal Processing History Action.");
        }

        verificationState.set(VerificationState.YES_AUTO);
        uploadState.set(uploadState.get().invalidate());
    }

    public void performVerificationManual() {
        if (!this.canVerify()) {
            throw new IllegalStateException("Illegal Processing History Action.");
        }

        verificationState.set(VerificationState.YES_MANUAL);
        uploadState.set(uploadState.get().invalidate());
    }

    public void performMarkUpload() {
        // Only a MARKED upload can later become YES in performUploadDone.
        if (!this.canUpload()) {
            throw new IllegalStateException("Illegal Processing History Action.");
        }

        uploadState.set(UploadState.MARKED);
    }

    public void performUploadDone(final boolean wasSuccessful) {
        // A success counts only when the upload was MARKED; a failure, or a success reported from
        // any other state, leaves INVALID. For example, NO with wasSuccessful true becomes INVALID
        // (384).
        if (wasSuccessful && uploadState.get() == UploadState.MARKED) {
            uploadState.set(UploadState.YES);
        } else {
            uploadState.set(UploadState.INVALID);
        }
    }

    /**
     * Like performCut, this has no guard and resets validity to YES, but it leaves cut NO, so
     * canInspect stays false until the next cut.
     */
    public void performAllCallRemoval() {
        validityState.set(ValidityState.YES);
        cutState.set(CutState.NO);
        inspectionState.set(InspectionState.NO);
        classificationState.set(ClassificationState.NO);
        verificationState.set(verificationState.get().invalidate());
        uploadState.set(uploadState.get().invalidate());
    }

    public void performClassificationInvalidation() {
        // Unlike performClassificationRemoval, this keeps a trace: YES or INVALID becomes INVALID,
        // and NO stays NO.
        classificationState.set(classificationState.get().invalidate());
        verificationState.set(verificationState.get().invalidate());
        uploadState.set(uploadState.get().invalidate());
    }

    public void performClassificationRemoval() {
        classificationState.set(ClassificationState.NO);
        verificationState.set(verificationState.get().invalidate());
        uploadState.set(uploadState.get().invalidate());
    }

    public void performVerificationRemoval() {
        // Upload is invalidated because it depended on the verification being cleared here.
        verificationState.set(VerificationState.NO);
        uploadState.set(uploadState.get().invalidate());
    }

    @Override
    public int hashCode() {
        // The hash is based on the current bits, so it changes whenever a perform method changes a
        // stage. An instance used as a hash key must not be changed while it is stored.
        return bitValue.get();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Two histories are equal when validity and every stage match, since the packed value
        // covers all of them.
        return bitValue.get() == ((ProcessingHistory) obj).getBitBinding().get();
    }

    @Override
    public String toString() {
        return String.format("ProcessingHistory{valid=%s, cut=%s, inspected=%s, classified=%s,"
                        + " verified=%s, uploaded=%s}",
                validityState.get(), cutState.get(), inspectionState.get(), classificationState
                        .get(), verificationState.get(), uploadState.get());
    }

    @Override
    public int compareTo(final ProcessingHistory o) {
        // Orders by the packed int. Validity NO (bit 9) sorts after every valid history; within
        // one validity, upload bits dominate, then verification, and so on down to cut.
        return Integer.compare(bitValue.get(), o.getBitBinding().get());
    }

    public static enum UploadState {
        /**
         * Uses bits 7 and 8: MARKED sets bit 7, YES sets bit 8 and INVALID sets both.
         */
        NO(0), MARKED(1 << 7), YES(1 << 8), INVALID(1 << 7 | 1 << 8);

        /**
         * The state with all bits of the range set serves as the mask, so masking keeps only this
         * enum's range. The other enums use the same pattern.
         */
        private static final int MASK = UploadState.INVALID.bits;

        public final int bits;

        UploadState(final int bits) {
            this.bits = bits;
        }

        /**
         * Every combination of the two masked bits matches a constant, so the loop always returns
         * before the fallback.
         */
        private static UploadState getState(final int bits) {
            for (final UploadState state : UploadState.values()) {
                if (state.bits == (bits & UploadState.MASK)) {
                    return state;
                }
            }
            return UploadState.NO;
        }

        private UploadState invalidate() {
            // Any state that had progressed becomes INVALID; only NO stays NO.
            switch (this) {
                case YES:
                case MARKED:
                case INVALID:
                    return INVALID;
                default:
                    return NO;
            }
        }
    }

    public static enum VerificationState {
        /**
         * Bit 5 is set for every state other than NO, bit 4 marks manual and bit 6 marks invalid.
         */
        NO(0),
        YES_AUTO(1 << 5),
        YES_MANUAL(1 << 5 | 1 << 4),
        INVALID_AUTO(1 << 6 | 1 << 5),
        INVALID_MANUAL(1 << 6 | 1 << 5 | 1 << 4);

        private static final int MASK = VerificationState.INVALID_MANUAL.bits;

        public final int bits;

        VerificationState(final int bits) {
            this.bits = bits;
        }

        /**
         * Patterns with no constant, such as 16 (bit 4 alone) or 64, fall through to NO.
         */
        private static VerificationState getState(final int bits) {
            for (final VerificationState state : VerificationState.values()) {
                if (state.bits == (bits & VerificationState.MASK)) {
                    return state;
                }
            }
            return VerificationState.NO;
        }

        private VerificationState invalidate() {
            // Keeps the auto or manual mode when invalidating, so YES_MANUAL (48) becomes
            // INVALID_MANUAL (112).
            switch (this) {
                case YES_AUTO:
                case INVALID_AUTO:
                    return INVALID_AUTO;
                case YES_MANUAL:
                case INVALID_MANUAL:
                    return INVALID_MANUAL;
                default:
                    return NO;
            }
        }

        public boolean isNotNo() {
            return this != NO;
        }

        public boolean isYes() {
            return this == YES_AUTO || this == YES_MANUAL;
        }

        public boolean isInvalid() {
            return this == INVALID_AUTO || this == INVALID_MANUAL;
        }

        /**
         * Reports the mode for YES and INVALID states alike; NO counts as neither auto nor manual.
         */
        public boolean isAuto() {
            return this == YES_AUTO || this == INVALID_AUTO;
        }

        public boolean isManual() {
            return this == YES_MANUAL || this == INVALID_MANUAL;
        }

    }

    public static enum ClassificationState {
        /**
         * Bit 2 marks classified, and adding bit 3 marks invalid.
         */
        NO(0), YES(1 << 2), INVALID(1 << 2 | 1 << 3);

        private static final int MASK = ClassificationState.INVALID.bits;

        public final int bits;

        ClassificationState(final int bits) {
            this.bits = bits;
        }

        /**
         * Bit 3 alone (8) matches no constant and decodes to NO.
         */
        private static ClassificationState getState(final int bits) {
            for (final ClassificationState state : ClassificationState.values()) {
                if (state.bits == (bits & ClassificationState.MASK)) {
                    return state;
                }
            }
            return ClassificationState.NO;
        }

        private ClassificationState invalidate() {
            // YES and INVALID both become INVALID, and NO stays NO.
            switch (this) {
                case YES:
                case INVALID:
                    return INVALID;
                default:
                    return NO;
            }
        }

        public boolean isNotNo() {
            return this != NO;
        }
    }

    public static enum InspectionState {
        NO(0), YES(1 << 1);

        private static final int MASK = InspectionState.YES.bits;

        public final int bits;

        InspectionState(final int bits) {
            this.bits = bits;
        }

        private static InspectionState getState(final int bits) {
            for (final InspectionState state : InspectionState.values()) {
                if (state.bits == (bits & InspectionState.MASK)) {
                    return state;
                }
            }
            return InspectionState.NO;
        }
    }

    public static enum CutState {
        NO(0), YES(1);

        private static final int MASK = CutState.YES.bits;

        public final int bits;

        CutState(final int bits) {
            this.bits = bits;
        }

        private static CutState getState(final int bits) {
            for (final CutState state : CutState.values()) {
                if (state.bits == (bits & CutState.MASK)) {
                    return state;
                }
            }
            return CutState.NO;
        }
    }

    public static enum ValidityState {
        /**
         * Inverted compared with the other stages: a cleared bit 9 means YES, so a zero int
         * decodes as valid.
         */
        YES(0), NO(1 << 9);

        private static final int MASK = ValidityState.NO.bits;

        public final int bits;

        ValidityState(final int bits) {
            this.bits = bits;
        }

        private static ValidityState getState(final int bits) {
            for (final ValidityState state : ValidityState.values()) {
                if (state.bits == (bits & ValidityState.MASK)) {
                    return state;
                }
            }
            return ValidityState.YES;
        }
    }
}
