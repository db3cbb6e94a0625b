package ch.wsl.batscope4.sequencesview.eventbus.events.selected;

/**
 * Inverts the checked state of all sequence checkboxes
 */
public final class InvertSelectedCheckBoxesEvent {

}
