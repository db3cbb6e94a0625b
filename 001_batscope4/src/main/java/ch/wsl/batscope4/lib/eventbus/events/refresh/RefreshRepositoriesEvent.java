/*
 * Turns one refresh request into ten events posted in turn on the given Guava EventBus. The
 * category, cutter, inspection, classifier, upload, project, filter and custom process
 * repositories are told to refresh, and the sequence and call caches are told to invalidate.
 */
package ch.wsl.batscope4.lib.eventbus.events.refresh;

import ch.wsl.batscope4.callsview.eventbus.events.refresh.InvalidateCallCacheEvent;
import ch.wsl.batscope4.projectsview.eventbus.events.refresh.RefreshProjectRepositoryEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.refresh.InvalidateSequenceCacheEvent;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

public final class RefreshRepositoriesEvent
{

    /**
     * Never instantiated; the class only groups the static postTo helper, and no instance of it is
     * ever posted.
     */
    private RefreshRepositoriesEvent()
    {

    }

    /**
     * Each event goes out as its own post in the order written, so a subscriber to one of them
     * sees only that event.
     */
    public static void postTo(@Nonnull final EventBus eventBus)
    {
        eventBus.post(new RefreshCategoryRepositoryEvent());
        eventBus.post(new RefreshCutterSystemRepositoryEvent());
        eventBus.post(new RefreshInspectionSystemRepositoryEvent());
        eventBus.post(new RefreshClassifierSystemRepositoryEvent());
        eventBus.post(new RefreshUploadSystemRepositoryEvent());
        eventBus.post(new RefreshProjectRepositoryEvent());
        eventBus.post(new InvalidateSequenceCacheEvent());
        eventBus.post(new InvalidateCallCacheEvent());
        eventBus.post(new RefreshFilterRepositoryEvent());
        eventBus.post(new RefreshCustomProcessRepositoryEvent());
    }

}
