/*
 * Carries no data; only its type distinguishes this event.
 */
package ch.wsl.batscope4.keyboard.events.show;

public final class ShowCallsTabEvent {
}
