package ch.wsl.batscope4.lib.eventbus.events.refresh;

/*
refresh the inspection system repository
 */
public class RefreshInspectionSystemRepositoryEvent
{
}
