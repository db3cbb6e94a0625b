/*
 * Event-bus wrapper holding one TaskLogEvent; TaskLogger posts it and the log table controller
 * subscribes to it.
 */
package ch.wsl.batscope4.processlogview.eventbus.events;

import ch.wsl.batscope4.processlogview.log.TaskLogEvent;

public class TaskExecutionLogEvent {
    private final TaskLogEvent taskLogEvent;

    public TaskExecutionLogEvent(final TaskLogEvent taskLogEvent) {
        this.taskLogEvent = taskLogEvent;
    }

    public TaskLogEvent getTaskLogEvent() {
        return taskLogEvent;
    }
}
