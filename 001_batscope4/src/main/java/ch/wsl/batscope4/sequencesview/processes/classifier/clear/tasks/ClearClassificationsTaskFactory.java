/*
 * Hands out clear-classifications subtasks by asking the Spring context for the bean. Because that
 * bean is prototype-scoped, each call yields a new instance.
 */
package ch.wsl.batscope4.sequencesview.processes.classifier.clear.tasks;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

public final class ClearClassificationsTaskFactory {
    private final ApplicationContext context;

    public ClearClassificationsTaskFactory(@Nonnull final ApplicationContext context) {
        this.context = context;
    }

    ClearClassificationsTask newClearClassificationsTask() {
        return ClearClassificationsTask.class.cast(context.getBean(ClearClassificationsTask.class));
    }
}
