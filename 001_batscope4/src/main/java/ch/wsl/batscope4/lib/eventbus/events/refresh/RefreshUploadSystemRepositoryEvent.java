package ch.wsl.batscope4.lib.eventbus.events.refresh;

/*
refresh upload system repository
*/
public class RefreshUploadSystemRepositoryEvent
{
}
