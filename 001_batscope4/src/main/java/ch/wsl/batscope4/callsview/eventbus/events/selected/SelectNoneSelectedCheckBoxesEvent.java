package ch.wsl.batscope4.callsview.eventbus.events.selected;

/**
 * Deselects (=unchecks) all call checkboxes
 */
public final class SelectNoneSelectedCheckBoxesEvent {

}
