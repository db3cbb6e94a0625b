package ch.wsl.batscope4.projectsview.eventbus.events.selected;

/**
 * Raised when the selection of all project check boxes in the Projects
 * View should be inverted.
 */
public class InvertSelectedProjectCheckBoxesEvent {
}
