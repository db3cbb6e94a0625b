/*
 * Hands out concrete call tasks by asking the Spring context for the bean of each task class.
 * Whether a call returns a fresh task depends on that bean's scope. The audio file action task is
 * declared prototype, so every request for it builds a new task with empty lists. Each method
 * works the same way and differs only in the class it asks for.
 */
package ch.wsl.batscope4.callsview.processes;

import ch.wsl.batscope4.callsview.processes.action.AudiofileActionProcessTask;
import ch.wsl.batscope4.callsview.processes.file.DeleteCallsProcessTask;
import ch.wsl.batscope4.callsview.processes.raven.OpenCallsInRavenProcessTask;
import ch.wsl.batscope4.callsview.processes.status.disable.DisableCallsProcessTask;
import ch.wsl.batscope4.callsview.processes.status.enable.EnableCallsProcessTask;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

public final class CallProcessTaskFactory {
    private final ApplicationContext context;

    /**
     * Package-private, so in this document only the Config in this package creates it.
     */
    CallProcessTaskFactory(@Nonnull final ApplicationContext context) {
        this.context = context;
    }

    public DisableCallsProcessTask newDisableCallProcessTask() {
        // getBean throws a BeansException when no single bean of the requested class can be found.
        return DisableCallsProcessTask.class.cast(context.getBean(DisableCallsProcessTask.class));
    }

    public EnableCallsProcessTask newEnableCallProcessTask() {
        return EnableCallsProcessTask.class.cast(context.getBean(EnableCallsProcessTask.class));
    }

    public DeleteCallsProcessTask newDeleteCallsProcessTask() {
        return DeleteCallsProcessTask.class.cast(context.getBean(DeleteCallsProcessTask.class));
    }

    public OpenCallsInRavenProcessTask newOpenCallsInRavenProcessTask() {
        return OpenCallsInRavenProcessTask.class.cast(context.getBean(OpenCallsInRavenProcessTask.class));
    }

    public AudiofileActionProcessTask newAudiofileActionProcessTask() {
        // Returns a new task on each call because the bean is prototype-scoped in the action
        // configuration.
        return AudiofileActionProcessTask.class.cast(context.getBean(AudiofileActionProcessTask.class));
    }
}
