package ch.wsl.batscope4.lib.eventbus.events.refresh;

/*
refresh the filter repository
 */
public class RefreshFilterRepositoryEvent
{
}
