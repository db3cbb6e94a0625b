/*
 * Call-specific filter view that plugs a CallFilterPane into the generic FilterView and supplies
 * the tasks and events the base class uses. To apply a filter, createApplyFilterEvent gets an
 * ApplyCallFilterTask from the factory, gives it the current filter and the sortOnly flag, and
 * wraps it in an ApplyCallFilterEvent; when run, the task posts the matching call ids. For a
 * preview, createDeterminePreviewCountEvent carries only the estimate flag, while
 * createDeterminePreviewCountTask builds the count task with the current filter and that flag.
 * Results are ordered by default first by sequences_id and then by call_number.
 */
package ch.wsl.batscope4.callsview.filter.view;

import ch.wsl.batscope4.callsview.eventbus.events.filter.taskevents.ApplyCallFilterEvent;
import ch.wsl.batscope4.callsview.eventbus.events.filter.taskevents.DeterminePreviewCallCountEvent;
import ch.wsl.batscope4.callsview.filter.tasks.ApplyCallFilterTask;
import ch.wsl.batscope4.callsview.filter.tasks.CallFilterTaskFactory;
import ch.wsl.batscope4.callsview.filter.tasks.DeterminePreviewCallCountTask;
import ch.wsl.batscope4.lib.eventbus.events.filter.FilterEvent;
import ch.wsl.batscope4.lib.filter.model.FilterOrder;
import ch.wsl.batscope4.lib.filter.persistence.FilterRepository;
import ch.wsl.batscope4.lib.filter.tasks.FilterTask;
import ch.wsl.batscope4.lib.filter.view.FilterView;
import ch.wsl.batscope4.lib.filter.view.block.FilterBlockPaneFactory;
import ch.wsl.batscope4.lib.ui.DialogFactory;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import com.google.common.eventbus.EventBus;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public final class CallsFilterView extends FilterView {

    /**
     * Wrapped unmodifiable, so the list returned by getDefaultFilterOrder cannot be changed by
     * callers. Entries apply in list order: sequence id first, call number second.
     */
    private final List<FilterOrder> defaultFilterOrder = Collections.unmodifiableList(Arrays.asList(
            new FilterOrder("sequences_id", true), new FilterOrder("call_number", true)
    ));

    private final CallFilterTaskFactory callFilterTaskFactory;

    public CallsFilterView(@Nonnull final CallFilterTaskFactory callFilterTaskFactory,
                           @Nonnull final FilterRepository filterRepository,
                           @Nonnull final FilterBlockPaneFactory filterBlockPaneFactory,
                           @Nonnull final DialogFactory dialogFactory,
                           @Nonnull final EventBus eventBus,
                           @Nonnull final SpeciesSetRepository speciesSetRepository,
                           @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        // The pane is built here from the passed dependencies rather than injected, so each view
        // owns its own CallFilterPane.
        super(new CallFilterPane(filterBlockPaneFactory, speciesSetRepository, eventBus),
                filterRepository, eventBus, dialogFactory, speciesSetRepository, fxmlLoaderFactory);
        this.callFilterTaskFactory = callFilterTaskFactory;
    }

    @Override
    protected List<FilterOrder> getDefaultFilterOrder() {
        return defaultFilterOrder;
    }

    @Override
    public FilterTask createDeterminePreviewCountTask(boolean estimate) {
        // Order matters: the factory result is unconfigured, so the filter and the estimate flag
        // are set on the next lines before the task is returned to run.
        final DeterminePreviewCallCountTask task = callFilterTaskFactory.newPreviewCallCountTask(estimate);
        task.setFilter(getCurrentFilter());
        task.setEstimate(estimate);
        return task;
    }

    @Override
    protected FilterEvent createApplyFilterEvent(boolean sortOnly) {
        // The filter and sortOnly must be set before the task is wrapped, because buildTask reads
        // the filter and postEvent reads sortOnly when the task runs.
        final ApplyCallFilterTask task = callFilterTaskFactory.newApplyCallFilterTask();
        task.setFilter(getCurrentFilter());
        task.setSortOnly(sortOnly);
        return new ApplyCallFilterEvent(task);
    }

    @Override
    public FilterEvent createDeterminePreviewCountEvent(boolean estimate) {
        // Holds only the estimate flag, with no filter or task attached.
        return new DeterminePreviewCallCountEvent(estimate);
    }

}
