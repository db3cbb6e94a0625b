package ch.wsl.batscope4.lib.eventbus.events.refresh;

/*
refresh the classifier system repository
*/
public class RefreshClassifierSystemRepositoryEvent
{
}
