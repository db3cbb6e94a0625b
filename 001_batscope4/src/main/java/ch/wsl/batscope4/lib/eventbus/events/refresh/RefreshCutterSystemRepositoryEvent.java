package ch.wsl.batscope4.lib.eventbus.events.refresh;

/*
refresh cutter system repository
*/
public class RefreshCutterSystemRepositoryEvent
{
}
