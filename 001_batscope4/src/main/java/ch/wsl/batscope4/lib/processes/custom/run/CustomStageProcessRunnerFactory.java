/*
 * Creates the objects a custom process run needs. Stage runners come from the Spring application
 * context, and refresh view processes are built around a task factory bean taken from that
 * context.
 */
package ch.wsl.batscope4.lib.processes.custom.run;

import ch.wsl.batscope4.lib.processes.custom.refresh.RefreshViewProcess;
import ch.wsl.batscope4.lib.processes.custom.refresh.RefreshViewProcessTaskFactory;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

/**
 * Factory for Instances necessary to run a Custom Process Stage
 */
public class CustomStageProcessRunnerFactory {

    private final ApplicationContext appContext;

    public CustomStageProcessRunnerFactory(
            @Nonnull final ApplicationContext appContext) {
        this.appContext = appContext;
    }

    final CustomStageProcessRunner newCustomStageProcessRunner() {
        // Each runner holds its own iteration state, so CustomProcessRunner needs a separate
        // instance for each call; whether getBean returns one depends on the bean's scope in the
        // context.
        return CustomStageProcessRunner.class.cast(appContext.getBean(CustomStageProcessRunner.class));
    }

    final RefreshViewProcess newRefreshViewProcess() {
        // Creates a new process on each call, wrapping the RefreshViewProcessTaskFactory bean from
        // the context.
        return RefreshViewProcess.class.cast(new RefreshViewProcess(
                appContext.getBean(RefreshViewProcessTaskFactory.class)));
    }
}
