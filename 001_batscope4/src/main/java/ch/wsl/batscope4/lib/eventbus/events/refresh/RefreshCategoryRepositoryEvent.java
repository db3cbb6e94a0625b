package ch.wsl.batscope4.lib.eventbus.events.refresh;

/*
refresh the category repository
*/
public class RefreshCategoryRepositoryEvent
{
}
