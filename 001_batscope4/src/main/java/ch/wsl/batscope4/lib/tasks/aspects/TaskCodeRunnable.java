package ch.wsl.batscope4.lib.tasks.aspects;

/**
 * Functional interface used by task aspects to execute code that may throw an exception.
 */
@FunctionalInterface
public interface TaskCodeRunnable {
    /**
     * Runnable method that executes the code.
     *
     * @throws Exception any exception thrown by the code
     */
    void run() throws Exception;
}
