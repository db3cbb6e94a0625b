package ch.wsl.batscope4.lib.eventbus.events;

/**
 * Indicates that the statistics view marker will be updated.
 *
 */
public final class StatisticsDirtyEvent {
}
