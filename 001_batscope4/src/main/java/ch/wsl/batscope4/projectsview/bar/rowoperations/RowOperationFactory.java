package ch.wsl.batscope4.projectsview.bar.rowoperations;

import ch.wsl.batscope4.projectsview.bar.rowoperations.delete.DeleteOperation;
import ch.wsl.batscope4.projectsview.bar.rowoperations.detach.DetachOperation;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

/**
 * Factory for tasks that can configure and run on demand.
 * <p>
 * Tasks returned by this factory MUST have the Prototype bean scope so that we can configure tasks for each project row selection.
 *
 * @see ch.wsl.batscope4.projectsview.bar.rowoperations.delete.Config
 */
public final class RowOperationFactory {

    /**
     * The application context containing the beans
     */
    private final ApplicationContext context;

    /**
     * Constructs a new factory based on the given context containing beans
     * @param context the context containing configured beans
     */
    public RowOperationFactory(@Nonnull final ApplicationContext context) {
        this.context = context;
    }

    /**
     * Creates a new task for deleting projects or collections.
     *
     * @return the new delete task
     */
    public DeleteOperation newDeletionOperation() {
        // getBean gives a fresh operation on each call only because the bean is prototype-scoped.
        // With a singleton, two selections would share one configured task.
        return DeleteOperation.class.cast(context.getBean(DeleteOperation.class));
    }

    /**
     * Creates a new task for detaching projects or collections.
     *
     * @return the new detach task
     */
    public DetachOperation newDetachOperation() {
        // Same rule as for deletion: each call must yield an operation with no configuration left
        // from an earlier selection.
        return DetachOperation.class.cast(context.getBean(DetachOperation.class));
    }
}
