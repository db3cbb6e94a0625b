/*
 * Supplies SequenceImportTask instances from the Spring ApplicationContext.
 */
package ch.wsl.batscope4.menu.shared.menuitems.imprt.tasks;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

public final class ImportTaskFactory {
    private final ApplicationContext context;

    public ImportTaskFactory(@Nonnull final ApplicationContext context) {
        this.context = context;
    }

    public SequenceImportTask newSequenceImportTask() {
        // Spring returns a shared instance unless the bean is prototype-scoped.
        return SequenceImportTask.class.cast(this.context.getBean(SequenceImportTask.class));
    }
}
