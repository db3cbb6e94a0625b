/*
 * Gets the import tasks from the Spring ApplicationContext by class, so each call returns whatever
 * instance the bean scope provides, with its dependencies injected; the sequence-task method is
 * package-private, for the import task's own use.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.tasks;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

public final class BatScope3ImportTaskFactory {
    private final ApplicationContext context;

    public BatScope3ImportTaskFactory(
            @Nonnull final ApplicationContext context) {
        this.context = context;
    }

    public BatScope3ImportTask newBatScope3ImportTask() {
        return BatScope3ImportTask.class.cast(
                context.getBean(BatScope3ImportTask.class));
    }

    BatScope3ImportSequenceTask newBatScope3ImportSequenceTask() {
        return BatScope3ImportSequenceTask.class.cast(
                context.getBean(BatScope3ImportSequenceTask.class));
    }
}
