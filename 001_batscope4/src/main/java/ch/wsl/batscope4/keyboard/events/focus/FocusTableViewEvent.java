/*
 * Empty marker class; receivers react to its type alone.
 */
package ch.wsl.batscope4.keyboard.events.focus;

public final class FocusTableViewEvent {
}
