package ch.wsl.batscope4.lib.tasks.aspects;

import ch.wsl.batscope4.lib.tasks.BatScopeTaskException;
import ch.wsl.batscope4.lib.tasks.context.TaskContext;

/**
 * A task aspect that is used to cleanup after a task.<br> The nested aspect is run and the provided cleanup code is
 * either executed upon error or cancellation.
 */
public final class UnsuccessfulCleanupTaskAspect extends TaskAspect {
    private TaskCodeRunnable cleanUpCode;
    private boolean executeOnCancel;
    private boolean executeOnError;

    /**
     * Creates an {@link UnsuccessfulCleanupTaskAspect} that has progress weight of one.
     */
    public UnsuccessfulCleanupTaskAspect() {
        super(1, false);
    }

    /**
     * Define the code that should be executed upon cleanup.
     *
     * @param cleanUpCode the code to run upon cancellation/error
     */
    public void setCleanUpCode(final TaskCodeRunnable cleanUpCode) {
        this.cleanUpCode = cleanUpCode;
    }

    /**
     * Defines whether the cleanup code should be run upon a cancellation call.
     *
     * @param executeOnCancel runs cleanup upon cancel when true
     */
    public void setExecuteOnCancel(final boolean executeOnCancel) {
        this.executeOnCancel = executeOnCancel;
    }

    /**
     * Defines whether the cleanup code should be run upon an error that occured in {@link TaskAspect#run(TaskContext)}.
     *
     * @param executeOnError runs cleanup when error was thrown when true
     */
    public void setExecuteOnError(final boolean executeOnError) {
        this.executeOnError = executeOnError;
    }

    @Override
    public void run(final TaskContext taskContext) throws Exception {
        try {
            nextAspect(taskContext);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            if (executeOnCancel) {
                // cleanUpCode must be set whenever a flag is enabled; otherwise this throws a
                // NullPointerException.
                cleanUpCode.run();
            }
            throw ex;
        } catch (Exception ex) {
            if (executeOnError) {
                cleanUpCode.run();
            }
            throw new BatScopeTaskException(
                    String.format("An error occurred during execution of task %s.", taskContext.getTitle()), ex);
        }

    }
}
