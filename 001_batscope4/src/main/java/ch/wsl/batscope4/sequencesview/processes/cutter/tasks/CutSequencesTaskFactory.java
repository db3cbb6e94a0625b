/*
 * Hands out cut subtasks by asking the Spring application context for the CutSequencesTask bean on
 * every call, so the bean's scope decides whether callers get fresh instances.
 */
package ch.wsl.batscope4.sequencesview.processes.cutter.tasks;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

public final class CutSequencesTaskFactory {

    private final ApplicationContext context;

    public CutSequencesTaskFactory(@Nonnull final ApplicationContext context) {
        this.context = context;
    }

    public CutSequencesTask newCutSequencesTask()  {
        return CutSequencesTask.class.cast(context.getBean(CutSequencesTask.class));
    }

}
