/*
 * Forwards sequences-view events from the bus to SequencesViewController, one handler per event
 * type. Checkbox commands, process tasks, filter application, preview counting and filter-change
 * notifications call the controller directly on the posting thread. Refresh, restore, update and
 * count-reload handlers instead wrap the call in PlatformUtils.runOnFxApplicationThread. Results
 * from background work, such as filtered id lists and preview counts, therefore reach the
 * controller on the FX application thread. Selection changes shift the first checkbox counter,
 * while SequenceDaoEventBusRecorder shifts the second for status changes.
 */
package ch.wsl.batscope4.sequencesview.eventbus.recorders;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.projectsview.eventbus.events.filter.FilteredProjectDataChangedEvent;
import ch.wsl.batscope4.sequencesview.SequencesViewController;
import ch.wsl.batscope4.sequencesview.eventbus.events.filter.changedevents.FilteredSequenceDataChangedEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.filter.changedevents.SequenceFilterChangedEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.filter.restoreevents.RestoreSequenceFilterEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.filter.taskevents.ApplySequenceFilterEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.filter.taskevents.DeterminePreviewSequenceCountEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.filter.updateevents.UpdatePreviewSequenceFilterCountEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.filter.updateevents.UpdateSequenceFilterEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.refresh.RefreshSequencesViewDataEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.refresh.RefreshSequencesViewEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.refresh.ReloadAllSequencesCountEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.refresh.ReloadSequenceSelectedCountEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.refresh.ReloadSequenceStatusCountEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.selected.InvertSelectedCheckBoxesEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.selected.SelectAllSelectedCheckBoxesEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.selected.SelectNoneSelectedCheckBoxesEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.selected.SequenceSelectionChangedEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.task.ExecuteSequenceProcessTaskOnFilteredEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.task.ExecuteSequenceProcessTaskOnSelectedEvent;

import com.google.common.eventbus.Subscribe;

import javax.annotation.Nonnull;

/**
 * Listens to various specified EventBus events and triggers
 * {@link ch.wsl.batscope4.sequencesview.SequencesViewController} actions that are (almost) exclusively GUI-specific.
 *
 */
public final class SequencesViewEventBusRecorder {

	/**
	 * The only field; every handler delegates to it and the recorder keeps no state of its own.
	 */
	private final SequencesViewController controller;
	
	public SequencesViewEventBusRecorder(@Nonnull final SequencesViewController controller) {
		
		this.controller = controller;
	}
	
	@Subscribe
	public void recordSelectAllSelectedCheckBoxesEvent(@Nonnull final SelectAllSelectedCheckBoxesEvent event) {
		
		// Same controller method as the select-none handler, differing only in the true argument.
		controller.setSelectedCheckBoxes(true);
	}

	@Subscribe
	public void recordSelectNoneSelectedCheckBoxesEvent(@Nonnull final SelectNoneSelectedCheckBoxesEvent event) {
		
		controller.setSelectedCheckBoxes(false);
	}
	
	@Subscribe
	public void recordInvertSelectedCheckBoxesEvent(@Nonnull final InvertSelectedCheckBoxesEvent event) {
		
		// Uses a separate controller method rather than a fixed boolean.
		controller.invertSelectedCheckBoxes();
	}

	@Subscribe
	public void recordExecuteSequenceProcessTaskOnSelectedEvent(@Nonnull final ExecuteSequenceProcessTaskOnSelectedEvent event) {
		
		// The event subclass, not a field, decides selected versus filtered sequences; the task
		// object is passed through unchanged.
		controller.executeSequenceProcessTaskOnSelected(event.getSequenceProcessTask());
	}
	
	@Subscribe
	public void recordExecuteSequenceProcessTaskOnFilteredEvent(@Nonnull final ExecuteSequenceProcessTaskOnFilteredEvent event) {
		
		controller.executeSequenceProcessTaskOnFiltered(event.getSequenceProcessTask());
	}
	
	@Subscribe
	public void recordRefreshSequencesViewDataEvent(@Nonnull final RefreshSequencesViewDataEvent event) {
		
		// Routed through runOnFxApplicationThread because this event can be posted off the FX
		// thread.
		PlatformUtils.runOnFxApplicationThread(controller::refreshViewData);
	}

    @Subscribe
    public void recordRefreshSequencesViewEvent(@Nonnull final RefreshSequencesViewEvent event) {

        // SequenceDaoEventBusRecorder posts this event from inside its call status handler, which
        // may run on any posting thread.
        PlatformUtils.runOnFxApplicationThread(controller::refreshView);
    }

	@Subscribe
	public void recordApplySequenceFilterEvent(@Nonnull final ApplySequenceFilterEvent event) {
		
		// Runs on whichever thread posted the event, unlike the update handler that later delivers
		// the filtered ids.
		controller.applyFilter(
				event.getApplySequenceFilterTask());
	}
	
	@Subscribe
	public void recordDeterminePreviewSequenceCountEvent(@Nonnull final DeterminePreviewSequenceCountEvent event) {
		
		// The estimate flag is forwarded as-is and without a thread switch, unlike the
		// count-reload handlers at the end.
		controller.determinePreviewSequenceCount(event.isEstimate());
	}
	
	@Subscribe
	public void recordFilterChangedEvent(@Nonnull final SequenceFilterChangedEvent event) {
		
		// Hands the event's filter object straight to the controller on the posting thread.
		controller.filterChanged(event.getFilter());
	}
	
	@Subscribe
	public void recordFilteredSequenceDataChangedEvent(@Nonnull final FilteredSequenceDataChangedEvent event) {
		
		// No data is carried; the event only signals the change.
		controller.filteredDataChanged();
	}
	
	@Subscribe
	public void recordFilteredProjectDataChangedEvent(@Nonnull final FilteredProjectDataChangedEvent event) {
		
		// A project-level filter change is also handled here, so the sequences view reacts to it.
		controller.filteredProjectDataChanged();
	}

	@Subscribe
	public void recordRestoreSequenceFilterEvent(@Nonnull final RestoreSequenceFilterEvent event) {
		
		// Restoring goes through the FX thread, unlike the filter-change handler above.
		PlatformUtils.runOnFxApplicationThread(controller::restoreSequenceFilter);
	}

	@Subscribe
	public void recordUpdatePreviewSequenceFilterCountEvent(@Nonnull final UpdatePreviewSequenceFilterCountEvent event) {
		
		// The count may be null, as the event's constructor allows, and is passed on unchanged to
		// refreshSequenceCount.
		PlatformUtils.runOnFxApplicationThread(() -> controller.refreshSequenceCount(event.getPreviewSequenceFilterCount()));
	}
	
	@Subscribe
	public void recordUpdateSequenceFilterEvent(@Nonnull final UpdateSequenceFilterEvent event) {
		
		// Both event fields are final, so the id list and sortOnly flag seen on the FX thread are
		// those set at posting time.
		PlatformUtils.runOnFxApplicationThread(() -> controller.refreshFilteredData(
				event.getFilteredSequenceIds(),
				event.isSortOnly()));
	}

	@Subscribe
	public void recordSequenceSelectionChangedEvent(@Nonnull final SequenceSelectionChangedEvent event) {

		// The selected state is read when the lambda runs, not when the event was posted. True
		// gives arguments (1, 0), false gives (-1, 0), so each change moves the first counter by
		// one.
		PlatformUtils.runOnFxApplicationThread(() -> controller.updateCheckboxCounters(
			event.getSequence().selected().get() ? 1 : -1,
			0
		));

	}

	@Subscribe
	public void recordReloadSequenceSelectedCountEvent(@Nonnull final ReloadSequenceSelectedCountEvent event) {

        // The estimate flag is captured from the event and used once the call runs on the FX
        // thread.
        PlatformUtils.runOnFxApplicationThread(() -> controller.reloadSequenceSelectedCount(event.isEstimate()));
	}

	@Subscribe
    public void recordReloadSequenceStatusCountEvent(@Nonnull final ReloadSequenceStatusCountEvent event) {

        // Same pattern as the selected-count reload, for the status count.
        PlatformUtils.runOnFxApplicationThread(() -> controller.reloadSequenceStatusCount(event.isEstimate()));
    }

    @Subscribe
    public void recordReloadAllSequencesCountEvent(@Nonnull final ReloadAllSequencesCountEvent event) {
        // Same pattern again, for the total sequence count.
        PlatformUtils.runOnFxApplicationThread(() -> controller.reloadTotalSequenceCount(event.isEstimate()));
    }
}
