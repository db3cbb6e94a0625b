package ch.wsl.batscope4.sequencesview.eventbus.events.selected;

/**
 * Selects (=checks) all sequence checkboxes
 */
public final class SelectAllSelectedCheckBoxesEvent {

}
