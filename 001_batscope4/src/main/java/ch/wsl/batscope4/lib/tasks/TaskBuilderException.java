/*
 * Checked exception for task-building errors that carries only a message.
 */
package ch.wsl.batscope4.lib.tasks;

public class TaskBuilderException extends Exception {
    public TaskBuilderException(final String message) {
        super(message);
    }
}
