package ch.wsl.batscope4.lib.tasks.aspects;

import ch.wsl.batscope4.lib.tasks.context.TaskContext;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.ProcessingHistory;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import javax.annotation.Nonnull;

/**
 * The sequence verification operation task aspect is used to run an {@code Operation<Sequence>} on a collection of
 * sequences. The verification operation is then only performed on sequences whose processing history allows a
 * verification. Optionally existing prior verifications can be deleted and an additional message can be
 * output to the progress view.
 */
public final class SequenceVerificationOperationTaskAspect extends SequenceOperationTaskAspect {
    private boolean deleteOldVerifications;
    private String verificationMessage;
    private Operation<Sequence> verificationOperation;

    /**
     * Define a message that will get displayed in the progress view for each Sequence that is passed to operation.
     *
     * @param verificationMessage message displayed in progress view
     */
    public void setVerificationMessage(final String verificationMessage) {
        this.verificationMessage = verificationMessage;
    }

    /**
     * Set whether to delete previous verifications of sequences. This will get ignored if current verification state
     * is {@code VerificationState.NO}.
     *
     * @param deleteOldVerifications delete old verifications or not
     */
    public void setDeleteOldVerifications(final boolean deleteOldVerifications) {
        this.deleteOldVerifications = deleteOldVerifications;
    }

    @Override
    public void setOperation(@Nonnull final Operation<Sequence> operation) {
        // Kept here instead of in the parent. run wraps it with the verification checks and passes
        // the wrapper to the parent.
        this.verificationOperation = operation;
    }

    @Override
    public void run(final TaskContext taskContext) throws Exception {
        // The wrapper reads verificationOperation when each sequence is processed, so the
        // operation set last is the one used.
        super.setOperation(sequence -> {
            final ProcessingHistory processingHistory = sequence.processingHistory();

            if (processingHistory.canVerify()) {
                // Old verifications are cleared only when the flag is set and the current state is
                // not NO, as the setter's contract says.
                if (deleteOldVerifications && processingHistory.getVerificationState().get().isNotNo()) {
                    taskContext.updateMessage("Deleting old verifications for sequence");
                    sequence.verifications().clear();
                }

                taskContext.updateMessage(verificationMessage);

                // A failing sequence is only logged. The remaining sequences are still verified
                // and the task does not fail.
                try {
                    verificationOperation.runOnEntity(sequence);
                } catch (Exception e) {
                    taskContext.logger().error("Failed to verify sequence " + sequence.getId(), e);
                }

            } else {
                // Sequences whose history forbids verification are logged as warnings, not treated
                // as errors.
                taskContext.logger().warning(
                        String.format("Skipping sequence %d - Processing history does not allow operation.",
                                sequence.getId()));
            }
        });
        super.run(taskContext);
    }
}
