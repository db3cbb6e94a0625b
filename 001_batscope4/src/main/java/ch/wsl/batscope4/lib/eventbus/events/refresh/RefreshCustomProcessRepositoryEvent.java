package ch.wsl.batscope4.lib.eventbus.events.refresh;

/*
refresh custom process repository
*/
public class RefreshCustomProcessRepositoryEvent
{
}
