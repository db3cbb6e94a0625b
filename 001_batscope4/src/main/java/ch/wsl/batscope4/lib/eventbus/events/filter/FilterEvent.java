package ch.wsl.batscope4.lib.eventbus.events.filter;

/**
 * FilterEvent interface. FXML views which can handle this event category must implement
 * this interface.
 *
 */
public interface FilterEvent {
}
