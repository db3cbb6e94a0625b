package ch.wsl.batscope4.projectsview.eventbus.events.selected;

/**
 * Raised when all project check boxes in the Projects View should be
 * selected.
 */
public final class SelectAllProjectCheckBoxesEvent {
}
