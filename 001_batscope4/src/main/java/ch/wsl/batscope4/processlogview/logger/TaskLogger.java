/*
 * Logs messages for one task both to SLF4J and, wrapped in a TaskExecutionLogEvent, to the Guava
 * EventBus that feeds the process log table. Each info, warning and error overload fills absent
 * arguments with null and delegates to the three-argument form of its level, which writes to SLF4J
 * first and then calls log. log picks the event type from the task's kind: a SubTaskLogEvent keyed
 * by the owning main task's execution identifier, or a MainTaskLogEvent carrying the task title.
 * It then posts that event.
 */
package ch.wsl.batscope4.processlogview.logger;

import ch.wsl.batscope4.lib.tasks.ContextAwareTask;
import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.lib.tasks.SubTask;
import ch.wsl.batscope4.processlogview.eventbus.events.TaskExecutionLogEvent;
import ch.wsl.batscope4.processlogview.log.MainTaskLogEvent;
import ch.wsl.batscope4.processlogview.log.SubTaskLogEvent;
import ch.wsl.batscope4.processlogview.log.TaskLogEvent;

import com.google.common.eventbus.EventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TaskLogger {
    private static final Logger logger = LoggerFactory.getLogger(TaskLogger.class);
    private final EventBus eventBus;
    /**
     * Its kind, SubTask or MainTask, decides the event type; with any other ContextAwareTask every
     * logging call throws after writing to SLF4J.
     */
    private final ContextAwareTask task;

    public TaskLogger(final EventBus eventBus, final ContextAwareTask task) {
        this.eventBus = eventBus;
        this.task = task;
    }

    public void info(final String message) {
        info(message, null, null);
    }

    public void info(final String message, final Object relatedObject, final Throwable throwable) {
        // SLF4J treats a null throwable as no exception, so the short overloads log just the
        // message.
        logger.info(message, throwable);
        log(TaskLogLevel.INFO, message, relatedObject, throwable);
    }

    private void log(final TaskLogLevel taskLogLevel,
                     final String message,
                     final Object relatedObject,
                     final Throwable throwable) {
        final TaskLogEvent taskLogEvent;
        // SubTask is checked first, so it wins if a task matches both types.
        if (task instanceof SubTask) {
            final SubTask subTask = (SubTask) task;
            // Sub task events carry the main task's identifier, not their own, so the table can
            // nest them under that main task's row.
            taskLogEvent = new SubTaskLogEvent(subTask.getMainTask().getExecutionIdentifier(),
                                               taskLogLevel,
                                               message,
                                               throwable);
            postEvent(taskLogEvent);
        } else if (task instanceof MainTask) {
            final MainTask mainTask = (MainTask) task;
            // The title is read from the task context on every logging call, not once at
            // construction.
            taskLogEvent = new MainTaskLogEvent(task.getTaskContext().getTitle(),
                                                mainTask.getExecutionIdentifier(),
                                                taskLogLevel,
                                                message,
                                                throwable);
            postEvent(taskLogEvent);
        } else {
            // Thrown after SLF4J has already recorded the message, because each public method logs
            // there before calling this.
            throw new IllegalArgumentException("Task logger can only handle SubTask and MainTask objects!");
        }
    }

    private void postEvent(final TaskLogEvent taskLogEvent) {
        // Guava delivers to subscribers on this calling thread; the table controller moves the
        // insert to the JavaFX thread itself.
        eventBus.post(new TaskExecutionLogEvent(taskLogEvent));
    }

    public void info(final String message, final Throwable throwable) {
        info(message, null, throwable);
    }

    public void info(final String message, final Object relatedObject) {
        info(message, relatedObject, null);
    }

    public void warning(final String message) {
        warning(message, null, null);
    }

    public void warning(final String message, final Object relatedObject, final Throwable throwable) {
        // Same order as info: SLF4J warn first, then the bus event with the WARNING level.
        logger.warn(message, throwable);
        log(TaskLogLevel.WARNING, message, relatedObject, throwable);
    }

    public void warning(final String message, final Throwable throwable) {
        warning(message, null, throwable);
    }

    public void warning(final String message, final Object relatedObject) {
        warning(message, relatedObject, null);
    }

    public void error(final String message) {
        error(message, null, null);
    }

    public void error(final String message, final Object relatedObject, final Throwable throwable) {
        // SLF4J error first, then the bus event with the ERROR level.
        logger.error(message, throwable);
        log(TaskLogLevel.ERROR, message, relatedObject, throwable);
    }

    public void error(final String message, final Throwable throwable) {
        error(message, null, throwable);
    }

    public void error(final String message, final Object relatedObject) {
        error(message, relatedObject, null);
    }
}
