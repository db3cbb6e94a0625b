/*
 * Gets RefreshViewProcessTask instances from the Spring application context by type; whether each
 * call returns a new task depends on that bean's scope.
 */
package ch.wsl.batscope4.lib.processes.custom.refresh;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

/***
 * Creates a {@link RefreshViewProcessTask}.
 */
public class RefreshViewProcessTaskFactory {
    private final ApplicationContext appContext;

    public RefreshViewProcessTaskFactory(@Nonnull final ApplicationContext appContext) {
        this.appContext = appContext;
    }

    RefreshViewProcessTask newRefreshViewProcessTask() {
        return RefreshViewProcessTask.class.cast(appContext.getBean(RefreshViewProcessTask.class));
    }
}
