/*
 * A VERIFY-category process shown as "Delete Auto-Verifications". Its tasks come from the injected
 * factory, and it uses the argument-free view inherited from DeleteProcess.
 */
package ch.wsl.batscope4.sequencesview.processes.verifications.delete;

import ch.wsl.batscope4.sequencesview.processes.SequenceProcessCategory;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;

import javax.annotation.Nonnull;

public final class DeleteAutoVerificationsProcess extends DeleteProcess {

    private final SequenceProcessTaskFactory factory;

    DeleteAutoVerificationsProcess(
            @Nonnull final SequenceProcessTaskFactory factory
    ) {
        this.factory = factory;
    }

    @Override
    public String getName() {
        return "Delete Auto-Verifications";
    }

    @Override
    public DeleteAutoVerificationsProcessTask createSequenceProcessTask() {
        return factory.newDeleteAutoVerificationProcessTask();
    }

    @Override
    public SequenceProcessCategory getSequenceProcessCategory() {
        return SequenceProcessCategory.VERIFY;
    }
}
