/*
 * Receives overall progress from TaskProgressContext, whose total work is always 1.0.
 */
package ch.wsl.batscope4.lib.tasks.context;

@FunctionalInterface
public interface UpdateProgressDelegate {
    void updateProgress(final double currentProgress, final double totalWork);
}
