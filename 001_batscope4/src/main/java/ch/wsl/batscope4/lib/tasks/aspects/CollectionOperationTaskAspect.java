package ch.wsl.batscope4.lib.tasks.aspects;

import ch.wsl.batscope4.lib.tasks.context.TaskContext;

import java.util.Collection;

import javax.annotation.Nonnull;

/**
 * A {@link TaskAspect} which runs an operation on each entity of the
 * collection that is the backing data of this aspect.
 *
 * @param <T> The type of entity to run operation on.
 */
public class CollectionOperationTaskAspect<T> extends TaskAspect {

    private Collection<T> collection;
    private Operation<T> operation;
    private String message;

    /**
     * Same as CollectionOperationTaskAspect(20)
     */
    public CollectionOperationTaskAspect() {
        super(20);
    }

    /**
     * Creates a new task aspect requiring the given amount of
     * progress to fulfill.
     *
     * @param progressWeight Relative weight of this aspect, when calculating the overall progress of a task.
     */
    public CollectionOperationTaskAspect(final int progressWeight) {
        super(progressWeight);
    }

    /**
     * Specifies the operation to run on each value of the value list.
     *
     * @param operation Operation to run on each element of the value list.
     */
    public void setOperation(@Nonnull final Operation<T> operation) {
        this.operation = operation;
    }

    /**
     * @param message The message to be displayed while the entity operation is active.
     */
    public void setMessage(@Nonnull final String message) {
        this.message = message;
    }

    /**
     * Specifies the collection on which to apply the specified operation.
     * @param collection The collection on which to apply the specified operation.
     */
    public void setCollection(@Nonnull final Collection<T> collection) {
        this.collection = collection;
    }

    @Override
    public void run(final TaskContext taskContext) throws Exception {
        // collection and operation must be set before run.
        int total = collection.size();
        try {
            taskContext.setAppendProgressToMessage(true);
            // An empty collection only logs, then still continues to the next aspect.
            if (collection.size() < 1) {
                taskContext.logger().info("Task has no data to process, because of an empty filter or selection.");
            }
            int counter = 1;
            for (T entity : collection) {
                // Cancellation is checked before each entity. Breaking out still runs nextAspect.
                if (taskContext.getTask().isCancelled())
                    break;
                // Progress is 1-based and reported before the entity is processed: with 4 entities
                // it goes 1/4 up to 4/4.
                taskContext.updateProgress(counter, total);
                taskContext.updateMessage(message);
                operation.runOnEntity(entity);
                counter++;
            }
        } finally {
            // Resets the flag even when the operation throws.
            taskContext.setAppendProgressToMessage(false);
        }

        nextAspect(taskContext);
    }

    @FunctionalInterface
    public interface Operation<T> {
        void runOnEntity(T entity);
    }
}
