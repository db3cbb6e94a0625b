package ch.wsl.batscope4.speciesset.eventbus.events;

/**
 * This event is generated when the active species set is changed.
 */
public class SpeciesSetChangedEvent {
}
