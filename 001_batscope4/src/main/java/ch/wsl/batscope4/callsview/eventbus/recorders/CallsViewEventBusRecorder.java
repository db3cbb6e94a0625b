/*
 * Turns EventBus events into calls-view controller calls. Each @Subscribe method matches one event
 * type, reads any payload the event carries and calls a single controller method. Checkbox
 * changes, task execution, filter application, preview counting and filter or data change notices
 * call the controller on the posting thread. View refreshes, filter restore, count updates and
 * count reloads are queued through PlatformUtils.runOnFxApplicationThread. Guava delivers events
 * only to registered objects, so this recorder receives nothing until it is registered on the bus.
 */
package ch.wsl.batscope4.callsview.eventbus.recorders;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.callsview.CallsViewController;
import ch.wsl.batscope4.callsview.eventbus.events.filter.changedevents.CallFilterChangedEvent;
import ch.wsl.batscope4.callsview.eventbus.events.filter.changedevents.FilteredCallDataChangedEvent;
import ch.wsl.batscope4.callsview.eventbus.events.filter.restoreevents.RestoreCallFilterEvent;
import ch.wsl.batscope4.callsview.eventbus.events.filter.taskevents.ApplyCallFilterEvent;
import ch.wsl.batscope4.callsview.eventbus.events.filter.taskevents.DeterminePreviewCallCountEvent;
import ch.wsl.batscope4.callsview.eventbus.events.filter.updateevents.UpdateCallFilterEvent;
import ch.wsl.batscope4.callsview.eventbus.events.filter.updateevents.UpdatePreviewCallFilterCountEvent;
import ch.wsl.batscope4.callsview.eventbus.events.refresh.RefreshCallsViewDataEvent;
import ch.wsl.batscope4.callsview.eventbus.events.refresh.RefreshCallsViewEvent;
import ch.wsl.batscope4.callsview.eventbus.events.refresh.ReloadAllCallsCountEvent;
import ch.wsl.batscope4.callsview.eventbus.events.refresh.ReloadCallSelectedCountEvent;
import ch.wsl.batscope4.callsview.eventbus.events.refresh.ReloadCallStatusCountEvent;
import ch.wsl.batscope4.callsview.eventbus.events.selected.CallSelectionChangedEvent;
import ch.wsl.batscope4.callsview.eventbus.events.selected.InvertSelectedCheckBoxesEvent;
import ch.wsl.batscope4.callsview.eventbus.events.selected.SelectAllSelectedCheckBoxesEvent;
import ch.wsl.batscope4.callsview.eventbus.events.selected.SelectNoneSelectedCheckBoxesEvent;
import ch.wsl.batscope4.callsview.eventbus.events.status.CallStatusChangedEvent;
import ch.wsl.batscope4.callsview.eventbus.events.task.ExecuteCallProcessTaskOnFilteredEvent;
import ch.wsl.batscope4.callsview.eventbus.events.task.ExecuteCallProcessTaskOnSelectedEvent;
import ch.wsl.batscope4.projectsview.eventbus.events.filter.FilteredProjectDataChangedEvent;

import com.google.common.eventbus.Subscribe;

import javax.annotation.Nonnull;

/**
 * Listens to various specified EventBus events and triggers
 * {@link ch.wsl.batscope4.callsview.CallsViewController} actions that are (almost) exclusively GUI-specific.
 */
public final class CallsViewEventBusRecorder {

	/**
	 * Every handler delegates to this controller; the recorder keeps no other state.
	 */
	private final CallsViewController controller;

	public CallsViewEventBusRecorder(@Nonnull final CallsViewController controller) {
		this.controller = controller;
	}

	/**
	 * Select-all and select-none share one controller method and differ only in the boolean
	 * passed.
	 */
	@Subscribe
	public void recordSelectAllSelectedCheckBoxesEvent(@Nonnull final SelectAllSelectedCheckBoxesEvent event) {
		controller.setSelectedCheckBoxes(true);
	}

	@Subscribe
	public void recordSelectNoneSelectedCheckBoxesEvent(@Nonnull final SelectNoneSelectedCheckBoxesEvent event) {
		controller.setSelectedCheckBoxes(false);
	}

	/**
	 * The event has no payload; its type alone selects the invert action.
	 */
	@Subscribe
	public void recordInvertSelectedCheckBoxesEvent(@Nonnull final InvertSelectedCheckBoxesEvent event) {
		controller.invertSelectedCheckBoxes();
	}

	/**
	 * The task is unwrapped and passed on. Whether it runs on checked or on filtered calls depends
	 * on which controller method is chosen: this handler or the one below.
	 */
	@Subscribe
	public void recordExecuteCallProcessTaskOnSelectedEvent(@Nonnull final ExecuteCallProcessTaskOnSelectedEvent event) {
		controller.executeCallProcessTaskOnSelected(event.getCallProcessTask());
	}

	@Subscribe
	public void recordExecuteCallProcessTaskOnFilteredEvent(@Nonnull final ExecuteCallProcessTaskOnFilteredEvent event) {
		controller.executeCallProcessTaskOnFiltered(event.getCallProcessTask());
	}

	/**
	 * Passed as a method reference, so the refresh runs on the JavaFX application thread whichever
	 * thread posted the event. The direct controller calls in this class make no such switch.
	 */
	@Subscribe
	public void recordRefreshCallsViewDataEvent(@Nonnull final RefreshCallsViewDataEvent event) {
		PlatformUtils.runOnFxApplicationThread(controller::refreshViewData);
	}

	@Subscribe
	public void recordRefreshCallsViewEvent(@Nonnull final RefreshCallsViewEvent event) {
		PlatformUtils.runOnFxApplicationThread(controller::refreshView);
	}

	/**
	 * Hands over the ApplyCallFilterTask carried by the event without switching threads.
	 */
	@Subscribe
	public void recordApplyCallFilterEvent(@Nonnull final ApplyCallFilterEvent event) {
		controller.applyFilter(event.getApplyCallFilterTask());
	}

	/**
	 * Forwards the estimate flag unchanged; the controller decides what true or false means.
	 */
	@Subscribe
	public void recordDeterminePreviewCallCountEvent(@Nonnull final DeterminePreviewCallCountEvent event) {
		controller.determinePreviewCallCount(event.isEstimate());
	}

	/**
	 * Passes the changed filter straight to the controller on the posting thread.
	 */
	@Subscribe
	public void recordFilterChangedEvent(@Nonnull final CallFilterChangedEvent event) {
		controller.filterChanged(event.getFilter());
	}

	@Subscribe
	public void recordFilteredCallDataChangedEvent(@Nonnull final FilteredCallDataChangedEvent event) {
		controller.filteredDataChanged();
	}

	/**
	 * Subscribes to a projects-view event, so a change in the filtered project data also reaches
	 * the calls view.
	 */
	@Subscribe
	public void recordFilteredProjectDataChangedEvent(@Nonnull final FilteredProjectDataChangedEvent event) {
		controller.filteredProjectDataChanged();
	}

	/**
	 * Restoring the filter is queued on the FX thread, like the refresh handlers.
	 */
	@Subscribe
	public void recordRestoreCallFilterEvent(@Nonnull final RestoreCallFilterEvent event) {
		PlatformUtils.runOnFxApplicationThread(controller::restoreCallFilter);
	}

	@Subscribe
	public void recordUpdatePreviewCallFilterCountEvent(@Nonnull final UpdatePreviewCallFilterCountEvent event) {
		// The count is read inside the lambda, so it is taken from the captured event when the FX
		// thread runs the task.
		PlatformUtils.runOnFxApplicationThread(() -> controller.refreshCallCount(event.getPreviewCallFilterCount()));
	}

	@Subscribe
	public void recordUpdateCallFilterEvent(@Nonnull final UpdateCallFilterEvent event) {
		// Sends the filtered call ids and the sort-only flag in one FX task, so both reach the
		// controller together.
		PlatformUtils.runOnFxApplicationThread(() -> controller.refreshFilteredData(
				event.getFilteredCallIds(),
				event.isSortOnly()));
	}

	/**
	 * Each event moves the count by exactly one. The count therefore stays correct only if every
	 * change of selectedProperty posts one event.
	 */
	@Subscribe
	public void recordCallSelectionChangedEvent(@Nonnull final CallSelectionChangedEvent event) {
		// A checked call adds one to the selected count, an unchecked one subtracts one.
		PlatformUtils.runOnFxApplicationThread(() -> controller.addToSelectionCount(
				event.getCall().selectedProperty().get() ? 1 : -1));
	}

	/**
	 * A true status adds one and a false status subtracts one, the same rule as for selection.
	 */
	@Subscribe
	public void recordCallStatusChangedEvent(@Nonnull final CallStatusChangedEvent event) {
		// The status is already stored in the database; only the enabled count shown is adjusted.
		PlatformUtils.runOnFxApplicationThread(() -> controller.addToStatusCountSetToApprox(
				event.getCall().statusProperty().get() ? 1 : -1));
	}

	/**
	 * Recomputes the selected count instead of applying a ±1 step, and passes the estimate flag
	 * through.
	 */
	@Subscribe
	public void recordReloadCallSelectedCountEvent(@Nonnull final ReloadCallSelectedCountEvent event) {
		PlatformUtils.runOnFxApplicationThread(() -> controller.reloadCallsSelectedCount(event.isEstimate()));
	}

	/**
	 * Recomputes the status count instead of applying a ±1 step, and passes the estimate flag
	 * through.
	 */
	@Subscribe
	public void recordReloadCallStatusCountEvent(@Nonnull final ReloadCallStatusCountEvent event) {
		PlatformUtils.runOnFxApplicationThread(() -> controller.reloadCallStatusCount(event.isEstimate()));
	}

	@Subscribe
	public void recordReloadAllCallsCountEvent(@Nonnull final ReloadAllCallsCountEvent event) {
		// Recomputes the total call count on the FX thread with the event's estimate flag.
		PlatformUtils.runOnFxApplicationThread(() -> controller.reloadAllCallsCount(event.isEstimate()));
	}
}
