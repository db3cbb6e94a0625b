/*
 * Empty event class with no fields; its type alone carries the meaning.
 */
package ch.wsl.batscope4.lib.eventbus.events.detail;

public final class ShowHideDetailsViewEvent {
}
