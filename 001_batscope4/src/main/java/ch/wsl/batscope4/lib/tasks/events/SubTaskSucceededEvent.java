/*
 * Empty event class with no fields or methods, so only its type tells it apart.
 */
package ch.wsl.batscope4.lib.tasks.events;

public final class SubTaskSucceededEvent {
}
