package ch.wsl.batscope4.projectsview.eventbus.events.refresh;

/**
 * Raised when the Projects View should be refreshed.
 *
 * Using RefreshProjectsViewDataEvent instead is recommended, if the
 * underlying repository of custom tables has changed (i.e. attached or
 * detached).
 */
public final class RefreshProjectsViewEvent {
}
