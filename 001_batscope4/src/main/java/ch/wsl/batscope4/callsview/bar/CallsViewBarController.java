/*
 * Drives the bottom bar of the calls view: it shows total, selected, enabled, filtered and
 * preview-filtered call counts and turns button clicks into event-bus posts. Counts arrive through
 * the public setters, or through the filtered-count property that is bound to its label. Selected
 * and enabled counts are stored locally so that small deltas can be added without a reload.
 * Refresh clicks on each count label post a reload event instead of computing anything here. The
 * FXML fields must be injected and initialize run before any setter touches a label.
 */
package ch.wsl.batscope4.callsview.bar;

import ch.wsl.batscope4.callsview.eventbus.events.filter.taskevents.DeterminePreviewCallCountEvent;
import ch.wsl.batscope4.callsview.eventbus.events.refresh.ReloadAllCallsCountEvent;
import ch.wsl.batscope4.callsview.eventbus.events.refresh.ReloadCallSelectedCountEvent;
import ch.wsl.batscope4.callsview.eventbus.events.refresh.ReloadCallStatusCountEvent;
import ch.wsl.batscope4.callsview.eventbus.events.selected.InvertSelectedCheckBoxesEvent;
import ch.wsl.batscope4.callsview.eventbus.events.selected.SelectAllSelectedCheckBoxesEvent;
import ch.wsl.batscope4.callsview.eventbus.events.selected.SelectNoneSelectedCheckBoxesEvent;
import ch.wsl.batscope4.callsview.processes.CallProcessFactory;
import ch.wsl.batscope4.callsview.processes.view.CallProcessHBox;
import ch.wsl.batscope4.lib.filter.model.CountResult;
import ch.wsl.batscope4.util.gui.components.ApproxCountLabel;

import com.google.common.eventbus.EventBus;

import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class CallsViewBarController {

	private final CallProcessFactory callProcessFactory;
	private final EventBus eventBus;
	@FXML
	private CallProcessHBox callProcessHBox;
	/**
	 * Bound to the filtered label in initialize, so callers update that label by setting this
	 * property and never touch the label directly.
	 */
	private final SimpleObjectProperty<CountResult> filteredCallCountProperty = new SimpleObjectProperty<>();
	@FXML
	private ApproxCountLabel totalCallCountLabel;
	@FXML
	private ApproxCountLabel selectedCallCountLabel;
	@FXML
	private ApproxCountLabel enabledCallCountLabel;
	@FXML
	private ApproxCountLabel filteredCallCountLabel;
	@FXML
	private ApproxCountLabel previewFilteredCallCountLabel;

	/**
	 * Null until setEnabledCallCount is called; addToEnabledCallCountApprox needs it set first.
	 */
	private CountResult enabledCallCount;
	private CountResult selectedCallCount;

	/**
	 * Package-private, so the Spring Config in this package builds the controller.
	 */
	CallsViewBarController(@Nonnull final EventBus eventBus, @Nonnull final CallProcessFactory callProcessFactory) {
		this.eventBus = eventBus;
		this.callProcessFactory = callProcessFactory;
	}

	/**
	 * Static, so any view can warn about an empty call set; showAndWait blocks the caller until
	 * the user closes the dialog.
	 */
	public static void showErrorOnEmptyCallSet(@Nonnull  final Window owner) {
		final Alert alert = new Alert(Alert.AlertType.INFORMATION);
		alert.setTitle("No Calls selected");
		alert.setHeaderText("Nothing to process");
		alert.setContentText("Please select a call or apply a filter that yields a non-empty result and try again.");
		alert.initOwner(owner);

		alert.showAndWait();
	}

	@FXML
	private void initialize() {
		// FXMLLoader injects the fields before initialize runs, so the box exists here and gets
		// the factory and bus it needs.
		callProcessHBox.init(callProcessFactory, eventBus);

		filteredCallCountLabel.countProperty().bind(filteredCallCountProperty);

		// Each refresh action posts its matching reload event with the flag false; the label
		// itself holds no loading logic.
		totalCallCountLabel.setOnRefreshAction(e -> eventBus.post(new ReloadAllCallsCountEvent(false))); // NOPMD
		previewFilteredCallCountLabel.setOnRefreshAction(e -> eventBus.post(new DeterminePreviewCallCountEvent(false))); // NOPMD
		enabledCallCountLabel.setOnRefreshAction(e -> eventBus.post(new ReloadCallStatusCountEvent(false))); // NOPMD
		selectedCallCountLabel.setOnRefreshAction(e -> eventBus.post(new ReloadCallSelectedCountEvent(false))); // NOPMD
	}

	@FXML
	private void onSelectAllAction() {
		eventBus.post(new SelectAllSelectedCheckBoxesEvent());
	}

	@FXML
	private void onSelectNoneAction() {
		eventBus.post(new SelectNoneSelectedCheckBoxesEvent());
	}

	@FXML
	private void onInvertSelectionAction() {
		eventBus.post(new InvertSelectedCheckBoxesEvent());
	}

	public SimpleObjectProperty<CountResult> filteredCallCountProperty() {
		return filteredCallCountProperty;
	}

	public void setTotalCallCount(final CountResult totalCallCount) {
		totalCallCountLabel.setCount(totalCallCount);
	}

	public void setSelectedCallCount(final CountResult selectedCallCount) {
		this.selectedCallCount = selectedCallCount;
		updateSelectedCallCountLabel();
	}

	/**
	 * setSelectedCallCount must have run first, or selectedCallCount is null. A THRESHOLD count is
	 * left unchanged; otherwise, for example, 10 with delta -3 becomes 7.
	 */
	public void addToSelectedCallCount(final int delta) {
		if (selectedCallCount.quality != CountResult.Quality.THRESHOLD) {
			selectedCallCount = selectedCallCount.withCount(selectedCallCount.count + delta);
			updateSelectedCallCountLabel();
		}
	}

	private void updateSelectedCallCountLabel() {
		selectedCallCountLabel.setCount(selectedCallCount);
	}

	public void setEnabledCallCount(final CountResult enabledCallCount) {
		this.enabledCallCount = enabledCallCount;
		updateEnabledCallCountLabel();
	}

	/**
	 * Unlike the selected count, the result is always rebuilt as APPROX, whatever the prior
	 * quality; for example 40 plus 2 becomes an APPROX 42.
	 */
	public void addToEnabledCallCountApprox(final int delta) {
		if (enabledCallCount.quality != CountResult.Quality.THRESHOLD) {
			enabledCallCount = new CountResult(CountResult.Quality.APPROX, enabledCallCount.count + delta);
			updateEnabledCallCountLabel();
		}
	}

	private void updateEnabledCallCountLabel() {
		enabledCallCountLabel.setCount(enabledCallCount);
	}

	/**
	 * Makes the label visible and sets its suffix on every call, so this works right after
	 * resetPreviewFilteredCallCount hid it.
	 */
	public void setPreviewFilteredCallCount(final CountResult previewFilteredCallCount) {
		previewFilteredCallCountLabel.setVisible(true);
		previewFilteredCallCountLabel.setSuffix(" Calls when applying Filter");
		previewFilteredCallCountLabel.setCount(previewFilteredCallCount);
	}

	/**
	 * Hides the preview and clears its count until the next setPreviewFilteredCallCount.
	 */
	public void resetPreviewFilteredCallCount() {
		previewFilteredCallCountLabel.setVisible(false);
		previewFilteredCallCountLabel.setCount(null);
	}
}
