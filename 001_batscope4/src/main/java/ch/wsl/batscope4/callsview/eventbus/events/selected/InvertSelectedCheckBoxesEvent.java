package ch.wsl.batscope4.callsview.eventbus.events.selected;

/**
 * Inverts the checked state of all call checkboxes
 */
public final class InvertSelectedCheckBoxesEvent {

}
