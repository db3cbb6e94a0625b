package ch.wsl.batscope4.projectsview.eventbus.events.refresh;

/**
 * Raised when the repository of projects must be refreshed.
 */
public final class RefreshProjectRepositoryEvent {
}
