/*
 * A VERIFY-category process shown as "Delete Verifications". Its tasks come from the factory. The
 * class is not final, but its overrides are, so a subclass cannot change its name, task or
 * category.
 */
package ch.wsl.batscope4.sequencesview.processes.verifications.delete;

import ch.wsl.batscope4.sequencesview.processes.SequenceProcessCategory;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;

import javax.annotation.Nonnull;

public class DeleteVerificationsProcess extends DeleteProcess {

    private final SequenceProcessTaskFactory factory;

    DeleteVerificationsProcess(
            @Nonnull final SequenceProcessTaskFactory factory
    ) {
        this.factory = factory;
    }

    @Override
    public final String getName() {
        return "Delete Verifications";
    }

    @Override
    public final DeleteVerificationsProcessTask createSequenceProcessTask() {
        return factory.newDeleteVerificationProcessTask();
    }

    @Override
    public final SequenceProcessCategory getSequenceProcessCategory() {
        return SequenceProcessCategory.VERIFY;
    }
}
