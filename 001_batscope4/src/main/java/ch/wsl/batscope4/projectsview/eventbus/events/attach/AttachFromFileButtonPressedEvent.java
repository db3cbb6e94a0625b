package ch.wsl.batscope4.projectsview.eventbus.events.attach;

/**
 * Raised when the "attach project from file" button of the Projects
 * View tool bar is pressed.
 */
public final class AttachFromFileButtonPressedEvent {
}
