/*
 * Provides ClassifySequencesTask beans from the Spring context for the main task's parallel step.
 */
package ch.wsl.batscope4.sequencesview.processes.classifier.classify.tasks;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

public final class ClassifySequencesTaskFactory {
    private final ApplicationContext context;

    public ClassifySequencesTaskFactory(@Nonnull final ApplicationContext context) {
        this.context = context;
    }

    /* package-private */ ClassifySequencesTask newClassifySequenceTask() {
        // The caller sets sequences and classifiers on each returned task.
        return context.getBean(ClassifySequencesTask.class);
    }
}
