package ch.wsl.batscope4.sequencesview.filter.tasks;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

/**
 * The task factory of sequence filter tasks.
 */

public final class SequenceFilterTaskFactory {
    /**
     * The context is kept so that a new task can be requested on every call instead of being
     * injected once.
     */
    private final ApplicationContext context;

    /**
     *   Creates a SequenceFilterTaskFactory. The application context is used to create the tasks.
     *
     *   @param context   The application context.
     */

    public SequenceFilterTaskFactory(
            @Nonnull      final ApplicationContext context
    ) {
        this.context = context;
    }

    /**
     * Create an ApplySequenceFilterTask. The task posts the filtered sequence ids to the event bus.
     *
     * @return The ApplySequenceFilterTask
     *
     * @see ApplySequenceFilterTask
     */

    public ApplySequenceFilterTask newApplySequenceFilterTask() {
        // Each call returns a new task, because the bean is prototype-scoped in Config.
        // getBean(Class) already returns the requested type.
        return ApplySequenceFilterTask.class.cast(context.getBean(ApplySequenceFilterTask.class));
    }

    /**
     * Create a PreviewSequenceCountTask. The task counts the number of sequences passing the filter
     * and posts the sequence count to the event bus.
     *
     * @return The PreviewSequenceCountTask
     *
     * @see DeterminePreviewSequenceCountTask
     */

    public DeterminePreviewSequenceCountTask newPreviewSequenceCountTask() {
        // Each new instance starts with estimate false, so callers must set the flag themselves.
        return DeterminePreviewSequenceCountTask.class.cast(context.getBean(DeterminePreviewSequenceCountTask.class));
    }

}
