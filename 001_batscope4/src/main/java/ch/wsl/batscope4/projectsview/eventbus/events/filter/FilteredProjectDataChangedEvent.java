package ch.wsl.batscope4.projectsview.eventbus.events.filter;

/**
 * Raised when the filtered project data of the Projects View has
 * changed.
 */
public final class FilteredProjectDataChangedEvent {
}
