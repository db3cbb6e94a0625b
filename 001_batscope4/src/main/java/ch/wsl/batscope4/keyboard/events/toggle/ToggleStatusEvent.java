/*
 * Carries no data; only its type distinguishes this event.
 */
package ch.wsl.batscope4.keyboard.events.toggle;

public class ToggleStatusEvent {
}
