package ch.wsl.batscope4.sequencesview.eventbus.events.selected;

/**
 * Deselects (=unchecks) all sequence checkboxes
 */
public final class SelectNoneSelectedCheckBoxesEvent {

}
