package ch.wsl.batscope4.lib.eventbus.events.refresh;

/*
refresh the list of persisted filters
 */
public final class RefreshPersistedFiltersEvent
{
}
