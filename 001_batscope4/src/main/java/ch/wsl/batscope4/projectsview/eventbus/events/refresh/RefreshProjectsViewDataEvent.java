package ch.wsl.batscope4.projectsview.eventbus.events.refresh;

/**
 * Raised when the data in the Projects View should be refreshed.
 *
 * Using this event instead of RefreshProjectsViewEvent is recommended,
 * if the underlying repository of custom tables has changed (i.e.
 * attached or detached).
 */
public final class RefreshProjectsViewDataEvent {
}
