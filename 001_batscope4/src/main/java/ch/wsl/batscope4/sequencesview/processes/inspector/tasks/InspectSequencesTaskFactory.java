/*
 * Hands out InspectSequencesTask instances by asking the Spring context, where that bean is
 * prototype scoped, so each call returns a new task.
 */
package ch.wsl.batscope4.sequencesview.processes.inspector.tasks;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

public final class InspectSequencesTaskFactory {
    
    private final ApplicationContext context;
    
    public InspectSequencesTaskFactory(@Nonnull final ApplicationContext context) {
        this.context = context;
    }

    InspectSequencesTask newInspectSequencesTask() {
        return context.getBean(InspectSequencesTask.class);
    }
}
