/*
 * Reacts to call status changes, dirty statistics and sequence status changes with work beyond
 * redrawing the view. A call status change invalidates the parent sequence's classification and
 * recalculates statistics on the posting thread. Only after both calls return does it post a cache
 * invalidation and two refresh events back onto the same bus. Dirty statistics are instead
 * recalculated through a task registered with TaskManager. A status change only shifts a checkbox
 * counter, and that update is routed to the FX application thread.
 */
package ch.wsl.batscope4.sequencesview.eventbus.recorders;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.callsview.eventbus.events.refresh.RefreshCallsViewEvent;
import ch.wsl.batscope4.callsview.eventbus.events.status.CallStatusChangedEvent;
import ch.wsl.batscope4.lib.eventbus.events.StatisticsDirtyEvent;
import ch.wsl.batscope4.lib.persistence.db.procedures.PostbatProceduresDao;
import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.mainview.statusbar.recalcstats.RecalculateStatisticsTaskFactory;
import ch.wsl.batscope4.sequencesview.SequencesViewController;
import ch.wsl.batscope4.sequencesview.eventbus.events.refresh.InvalidateSequenceCacheEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.refresh.RefreshSequencesViewEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.status.SequenceStatusChangedEvent;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import javax.annotation.Nonnull;

/**
 * Listens to various specified EventBus events and triggers
 * {@link ch.wsl.batscope4.sequencesview.sequence.SequenceDao} actions that are not GUI-specific.
 *
 */
public final class SequenceDaoEventBusRecorder {

    private final SequenceDao sequenceDao;
    private final SequencesViewController sequencesViewController;
    private final TaskManager taskManager;
    private final EventBus eventBus;
    private final RecalculateStatisticsTaskFactory recalculateStatisticsTaskFactory;
    private final PostbatProceduresDao postbatProceduresDao;


    public SequenceDaoEventBusRecorder(
            @Nonnull final SequenceDao sequenceDao,
            @Nonnull final SequencesViewController sequencesViewController,
            @Nonnull final TaskManager taskManager,
            @Nonnull final EventBus eventBus,
            @Nonnull final RecalculateStatisticsTaskFactory recalculateStatisticsTaskFactory,
            @Nonnull final PostbatProceduresDao postbatProceduresDao) {

        this.sequenceDao = sequenceDao;
        this.sequencesViewController = sequencesViewController;
        this.taskManager = taskManager;
        this.eventBus = eventBus;
        this.recalculateStatisticsTaskFactory = recalculateStatisticsTaskFactory;
        this.postbatProceduresDao = postbatProceduresDao;
    }

    @Subscribe
    public void recordCallStatusChangedEvent(@Nonnull final CallStatusChangedEvent event) {

        // The call's sequence id selects the parent sequence, so one call's status change
        // invalidates the classification history of that whole sequence.
        sequenceDao
                .getSequence(event.getCall().getSequenceId())
                .processingHistory().performClassificationInvalidation();

        postbatProceduresDao.recalculateStatistics();

        // Passing the id rather than using the no-argument constructor invalidates only this
        // sequence, not every cached one.
        eventBus.post(new InvalidateSequenceCacheEvent(event.getCall().getSequenceId()));

        eventBus.post(new RefreshSequencesViewEvent());
        eventBus.post(new RefreshCallsViewEvent());
    }

    @Subscribe
    public void recordStatisticsDirtyEvent(@Nonnull final StatisticsDirtyEvent event) {

        // Unlike the call handler, this does not recalculate inline; a new task from the factory
        // is registered as a main task.
        taskManager.registerMainTask(recalculateStatisticsTaskFactory.newRecalculateStatisticsTask());
    }

    @Subscribe
    public void recordSequenceStatusChangedEvent(@Nonnull final SequenceStatusChangedEvent event) {

        // The status is read when the lambda runs on the FX thread. True gives arguments (0, 1),
        // false gives (0, -1), so only the second counter moves, by one per change. The selection
        // handler in SequencesViewEventBusRecorder moves the first counter.
        PlatformUtils.runOnFxApplicationThread(() -> sequencesViewController.updateCheckboxCounters(
                0,
                event.getSequence().status().get() ? 1 : -1
        ));
    }
}
