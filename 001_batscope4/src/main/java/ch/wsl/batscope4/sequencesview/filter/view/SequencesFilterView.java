package ch.wsl.batscope4.sequencesview.filter.view;

import ch.wsl.batscope4.lib.eventbus.events.filter.FilterEvent;
import ch.wsl.batscope4.lib.filter.model.FilterOrder;
import ch.wsl.batscope4.lib.filter.persistence.FilterRepository;
import ch.wsl.batscope4.lib.filter.tasks.FilterTask;
import ch.wsl.batscope4.lib.filter.view.FilterView;
import ch.wsl.batscope4.lib.filter.view.block.FilterBlockPaneFactory;
import ch.wsl.batscope4.lib.ui.DialogFactory;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.eventbus.events.filter.taskevents.ApplySequenceFilterEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.filter.taskevents.DeterminePreviewSequenceCountEvent;
import ch.wsl.batscope4.sequencesview.filter.tasks.ApplySequenceFilterTask;
import ch.wsl.batscope4.sequencesview.filter.tasks.DeterminePreviewSequenceCountTask;
import ch.wsl.batscope4.sequencesview.filter.tasks.SequenceFilterTaskFactory;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import com.google.common.eventbus.EventBus;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * The main pane of the sequence filter view.
 */
public final class SequencesFilterView extends FilterView {
    /**
     * One immutable list is shared by all calls. singletonList rejects changes with an
     * UnsupportedOperationException, so callers must copy it before modifying. The sort is on the
     * "sequences_id" column.
     */
    private final List<FilterOrder> defaultFilterOrder = Collections.singletonList(new FilterOrder("sequences_id", true));
    private final SequenceFilterTaskFactory sequenceFilterTaskFactory;

    /**
     * A SequencesFilterView is a FilterView.
     *
     * @param sequenceFilterTaskFactory  The factory is used to create tasks.
     * @param filterRepository           The filter repository is used to save, load, delete filters.
     * @param filterBlockPaneFactory     The filter block pane factory is used to create filter panes for filter blocks.
     * @param dialogFactory              The factory is used to create simple dialogues, e.g. input or confirm dialogues.
     * @param eventBus                   The event bus is used to communicate with other components.
     * @param speciesSetRepository       The species set repository is used to load, save, and delete species set.
     * @param fxmlLoaderFactory          The factory used to create FXMLLoaders.
     *
     * @see FilterView
     */

    public SequencesFilterView(
            @Nonnull final SequenceFilterTaskFactory sequenceFilterTaskFactory,
            @Nonnull final FilterRepository filterRepository,
            @Nonnull final FilterBlockPaneFactory filterBlockPaneFactory,
            @Nonnull final DialogFactory dialogFactory,
            @Nonnull final EventBus eventBus,
            @Nonnull final SpeciesSetRepository speciesSetRepository,
            @Nonnull final FxmlLoaderFactory fxmlLoaderFactory
    ) {
        // The pane is built here rather than injected. Each view therefore owns its own pane,
        // which uses the same event bus as the view.
        super(new SequenceFilterPane(filterBlockPaneFactory, speciesSetRepository, eventBus),
              filterRepository, eventBus,  dialogFactory, speciesSetRepository, fxmlLoaderFactory);
        this.sequenceFilterTaskFactory = sequenceFilterTaskFactory;
    }

    /**
     * The default filter order. The default filter order sorts the sequences by the sequence ids.
     *
     * @return The default sequence filter order.
     */

    @Override
    protected List<FilterOrder> getDefaultFilterOrder() {
        return defaultFilterOrder;
    }

    /**
     * A task used for determining an (estimate of the) number of sequences passing the filter.
     *
     * @param estimate If <code>true</code>, only an estimate is computed.
     *
     * @return The DeterminePreviewSequenceCountTask
     *
     * @see SequenceFilterTaskFactory#newPreviewSequenceCountTask()
     */

    @Override
    public FilterTask createDeterminePreviewCountTask(boolean estimate) {
        // The factory supplies a new prototype task on every call, so two preview counts never
        // share one task.
        DeterminePreviewSequenceCountTask task = sequenceFilterTaskFactory.newPreviewSequenceCountTask();
        // The filter passed is the one current at this call.
        task.setFilter(getCurrentFilter());
        // The task reads this flag only when it runs, so it must be set before the task is
        // started.
        task.setEstimate(estimate);
        return task;
    }

    /**
     * Create an event for the determination of an (estimate of the) number of sequences passing the filter.
     *
     * @param estimate If <code>true</code>, only an estimate is computed.
     *
     * @return The DeterminePreviewSequenceCountEvent
     *
     * @see DeterminePreviewSequenceCountEvent
     */

    @Override
    public FilterEvent createDeterminePreviewCountEvent(boolean estimate) {
        // Unlike createApplyFilterEvent, this event carries only the flag and no task.
        return new DeterminePreviewSequenceCountEvent(estimate);
    }

    /**
     * Create an event for applying the sequence filter.
     *
     * @param sortOnly If <code>true</code>, the filter should only be used for sorting.
     *
     * @return The ApplySequenceFilterEvent
     *
     * @see ApplySequenceFilterEvent
     */

    @Override
    public FilterEvent createApplyFilterEvent(boolean sortOnly) {
        // The apply task is created and configured here, then wrapped in the event instead of
        // being returned.
        ApplySequenceFilterTask task = sequenceFilterTaskFactory.newApplySequenceFilterTask();
        task.setFilter(getCurrentFilter());
        // ApplySequenceFilterTask forwards this flag with the filtered ids in its
        // UpdateSequenceFilterEvent.
        task.setSortOnly(sortOnly);
        return new ApplySequenceFilterEvent(task);
    }
}
