/*
 * Callback that TaskContext.sendRefreshEvents forwards to, taking no arguments and returning
 * nothing.
 */
package ch.wsl.batscope4.lib.tasks.context;

@FunctionalInterface
public interface SendRefreshEventsDelegate {
    void sendRefreshEvents();
}
