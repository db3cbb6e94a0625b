/*
 * Supplies call filter tasks from the Spring ApplicationContext, so each task gets its constructor
 * dependencies (DAO, builder, event bus, window) from the context.
 */
package ch.wsl.batscope4.callsview.filter.tasks;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

public final class CallFilterTaskFactory {

    private final ApplicationContext context;

    public CallFilterTaskFactory(@Nonnull final ApplicationContext context) {
        this.context = context;
    }

    /**
     * Returns whatever the context holds for this type. Each call yields a fresh task only if that
     * bean is prototype-scoped.
     */
    public ApplyCallFilterTask newApplyCallFilterTask() {
        return ApplyCallFilterTask.class.cast(context.getBean(ApplyCallFilterTask.class));
    }

    public DeterminePreviewCallCountTask newPreviewCallCountTask(boolean estimate) {
        return DeterminePreviewCallCountTask.class.cast(context.getBean(DeterminePreviewCallCountTask.class));
    }

}
