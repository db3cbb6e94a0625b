/*
 * Posts the projects, sequences and calls view data refresh events, in that order, on a Guava
 * EventBus.
 */
package ch.wsl.batscope4.lib.eventbus.events.refresh;

import ch.wsl.batscope4.callsview.eventbus.events.refresh.RefreshCallsViewDataEvent;
import ch.wsl.batscope4.projectsview.eventbus.events.refresh.RefreshProjectsViewDataEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.refresh.RefreshSequencesViewDataEvent;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

public final class RefreshViewDataEvent
{

    /**
     * Private so the class serves only as a holder for postTo; no instance of it is posted.
     */
    private RefreshViewDataEvent()
    {

    }

    public static void postTo(@Nonnull final EventBus eventBus)
    {
        eventBus.post(new RefreshProjectsViewDataEvent());
        eventBus.post(new RefreshSequencesViewDataEvent());
        eventBus.post(new RefreshCallsViewDataEvent());
    }

}
