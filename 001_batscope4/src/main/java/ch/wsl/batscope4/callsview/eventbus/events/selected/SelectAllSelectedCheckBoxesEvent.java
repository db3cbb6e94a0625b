package ch.wsl.batscope4.callsview.eventbus.events.selected;

/**
 * Selects (=checks) all call checkboxes
 */
public final class SelectAllSelectedCheckBoxesEvent {

}
