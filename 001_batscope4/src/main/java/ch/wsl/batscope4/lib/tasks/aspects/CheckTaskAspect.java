package ch.wsl.batscope4.lib.tasks.aspects;

import ch.wsl.batscope4.lib.tasks.context.TaskContext;

/**
 * Checks a predicate and continues to next aspect if true,
 * otherwise executes some code.
 */
public final class CheckTaskAspect extends TaskAspect {

    private TaskCheck checkCode;
    private TaskCodeRunnable onCheckFailureCode;

    /**
     * Specifies check to run. If true, task stays alive and processing continues with the next aspect.
     *
     * @param checkCode Code to run that returns true or false.
     */
    public void setCheckCode(final TaskCheck checkCode) {
        this.checkCode = checkCode;
    }

    /**
     * Specifies code to execute in case the specified check code returns false.
     *
     * @param onCheckFailureCode Execute code that shall run in case the check failed (e.g. signal that a check or dependent tasks did fail)
     */
    public void setOnCheckFailureCode(final TaskCodeRunnable onCheckFailureCode) {
        this.onCheckFailureCode = onCheckFailureCode;
    }

    @Override
    public void run(final TaskContext taskContext) throws Exception {
        // Both codes must be set before run. A false check runs the failure code and ends the
        // chain. An exception from check propagates.
        if (checkCode.check()) {
            nextAspect(taskContext);
        } else {
            onCheckFailureCode.run();
        }
    }

    @FunctionalInterface
    public interface TaskCheck {
        boolean check() throws Exception;
    }
}
