package ch.wsl.batscope4.lib.eventbus.events.refresh;

import ch.wsl.batscope4.callsview.eventbus.events.refresh.RefreshCallsViewEvent;
import ch.wsl.batscope4.projectsview.eventbus.events.refresh.RefreshProjectsViewEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.refresh.RefreshSequencesViewEvent;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

/**
 * Posts the view refresh events for projects, sequences and calls, in that order, then itself,
 * which the process log view takes.
 */
public final class RefreshViewEvent
{
    private RefreshViewEvent()
    {
    }

    public static void postTo(@Nonnull final EventBus eventBus)
    {
        eventBus.post(new RefreshProjectsViewEvent());
        eventBus.post(new RefreshSequencesViewEvent());
        eventBus.post(new RefreshCallsViewEvent());
        eventBus.post(new RefreshViewEvent());
    }

}
