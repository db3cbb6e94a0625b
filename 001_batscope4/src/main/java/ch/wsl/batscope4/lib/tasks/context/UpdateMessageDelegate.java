/*
 * Receives each message from TaskContext, with "(current/total)" progress appended when that
 * option is on.
 */
package ch.wsl.batscope4.lib.tasks.context;

@FunctionalInterface
public interface UpdateMessageDelegate {
    void updateMessage(final String message);
}
