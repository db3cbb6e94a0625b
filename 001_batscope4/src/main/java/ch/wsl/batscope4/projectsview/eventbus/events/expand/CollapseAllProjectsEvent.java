package ch.wsl.batscope4.projectsview.eventbus.events.expand;

/**
 * Raised when all projects in the Projects View should be collapsed.
 */
public class CollapseAllProjectsEvent {
}
