/*
 * Controls the sequences view's status bar: it shows total, filtered, preview, enabled and
 * selected sequence counts, and turns user actions into event bus posts. Other code pushes counts
 * in through the setters. Enabled and selected counts are also kept in fields, so the add methods
 * can shift them by a delta and redraw. initialize runs after FXML injection: it hands the factory
 * and bus to the process box, binds the filtered label to the filtered property and makes each
 * refresh button post a reload event. The selection buttons only post events and leave any
 * recounting to the handlers of those events.
 */
package ch.wsl.batscope4.sequencesview.bar;

import ch.wsl.batscope4.lib.filter.model.CountResult;
import ch.wsl.batscope4.sequencesview.eventbus.events.filter.taskevents.DeterminePreviewSequenceCountEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.refresh.ReloadAllSequencesCountEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.refresh.ReloadSequenceSelectedCountEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.refresh.ReloadSequenceStatusCountEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.selected.InvertSelectedCheckBoxesEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.selected.SelectAllSelectedCheckBoxesEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.selected.SelectNoneSelectedCheckBoxesEvent;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessFactory;
import ch.wsl.batscope4.sequencesview.processes.view.SequenceProcessHBox;
import ch.wsl.batscope4.util.gui.components.ApproxCountLabel;

import com.google.common.eventbus.EventBus;

import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class SequencesViewBarController {
    private final EventBus eventBus;
    /**
     * Starts as THRESHOLD with 0; the filtered label is bound to this property in initialize, so
     * callers set the property rather than the label.
     */
    private final SimpleObjectProperty<CountResult> filteredSequenceCountProperty = new SimpleObjectProperty<>(new CountResult(CountResult.Quality.THRESHOLD, 0L));
    private final SequenceProcessFactory sequenceProcessFactory;
    /**
     * Both are null until their setters run, so the matching add method must not be called before
     * them.
     */
    private CountResult enabledSequenceCount, selectedSequenceCount;
    @FXML
    private ApproxCountLabel enabledSequenceCountLabel, filteredSequenceCountLabel, previewFilteredSequenceCountLabel, selectedSequenceCountLabel, totalSequenceCountLabel;

    @FXML
    private SequenceProcessHBox sequenceProcessHBox;

    /**
     * Constructs the controller with its injected dependencies.
     * */
    SequencesViewBarController(
            @Nonnull final SequenceProcessFactory sequenceProcessFactory,
            @Nonnull final EventBus eventBus
    ) {
        this.eventBus = eventBus;
        this.sequenceProcessFactory = sequenceProcessFactory;
    }

    /**
     * Static so any caller with a window can use it; the alert is owned by that window, and
     * showAndWait blocks until the user closes it.
     */
    public static void showErrorOnEmptySequenceSet(@Nonnull final Window window) {
        final var alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setTitle("No Sequences selected");
        alert.setHeaderText("Nothing to process");
        alert.setContentText("Please select a sequence or apply a filter that yields a non-empty result and try again.");
        alert.initOwner(window);
        alert.showAndWait();
    }

    @FXML
    private void initialize() {
        // FXMLLoader injects the @FXML fields before calling initialize, so this is the earliest
        // point where they are non-null.
        sequenceProcessHBox.init(sequenceProcessFactory, eventBus);
        filteredSequenceCountLabel.countProperty().bind(filteredSequenceCountProperty);
        // Each refresh button posts a reload or preview event with false and does not touch its
        // label; new values arrive later through the setters.
        totalSequenceCountLabel.setOnRefreshAction(e -> eventBus.post(new ReloadAllSequencesCountEvent(false)));
        previewFilteredSequenceCountLabel.setOnRefreshAction(e -> eventBus.post(new DeterminePreviewSequenceCountEvent(false)));
        enabledSequenceCountLabel.setOnRefreshAction(e -> eventBus.post(new ReloadSequenceStatusCountEvent(false)));
        selectedSequenceCountLabel.setOnRefreshAction(e -> eventBus.post(new ReloadSequenceSelectedCountEvent(false)));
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

    /**
     * Returns the current value, not the property itself.
     */
    public CountResult getFilteredSequenceCountProperty() {
        return filteredSequenceCountProperty.get();
    }

    public SimpleObjectProperty<CountResult> filteredSequenceCountProperty() {
        return filteredSequenceCountProperty;
    }

    public void setTotalSequenceCount(final CountResult totalSequenceCount) {
        this.totalSequenceCountLabel.setCount(totalSequenceCount);
    }

    public void setSelectedSequenceCount(final CountResult selectedSequenceCount) {
        this.selectedSequenceCount = selectedSequenceCount;
        updateSelectedSequenceCountLabel();
    }

    /**
     * Ignored when the stored count has THRESHOLD quality; otherwise, for example, count 10 with
     * delta -3 gives withCount(7), which replaces the field and is shown.
     */
    public void addToSelectedSequenceCount(final int delta) {
        if (this.selectedSequenceCount.quality != CountResult.Quality.THRESHOLD) {
            this.selectedSequenceCount = this.selectedSequenceCount.withCount(this.selectedSequenceCount.count + delta);
            updateSelectedSequenceCountLabel();
        }
    }

    private void updateSelectedSequenceCountLabel() {
        this.selectedSequenceCountLabel.setCount(this.selectedSequenceCount);
    }

    public void setEnabledSequenceCount(final CountResult enabledSequenceCount) {
        this.enabledSequenceCount = enabledSequenceCount;
        updateEnabledSequenceCountLabel();
    }

    /**
     * Same rule as addToSelectedSequenceCount, applied to the enabled count.
     */
    public void addToEnabledSequenceCount(final int delta) {
        if (this.enabledSequenceCount.quality != CountResult.Quality.THRESHOLD) {
            this.enabledSequenceCount = this.enabledSequenceCount.withCount(this.enabledSequenceCount.count + delta);
            updateEnabledSequenceCountLabel();
        }
    }

    private void updateEnabledSequenceCountLabel() {
        this.enabledSequenceCountLabel.setCount(this.enabledSequenceCount);
    }

    /**
     * Shows the label and sets its suffix again on every call, so a hidden label reappears with
     * the new count.
     */
    public void setPreviewFilteredSequenceCount(final CountResult count) {
        this.previewFilteredSequenceCountLabel.setVisible(true);
        this.previewFilteredSequenceCountLabel.setSuffix(" Sequences when applying Filter");
        this.previewFilteredSequenceCountLabel.setCount(count);
    }

    /**
     * Only hides the label; the last count stays set until the next
     * setPreviewFilteredSequenceCount call.
     */
    public void resetPreviewFilteredSequenceCount() {
        this.previewFilteredSequenceCountLabel.setVisible(false);
    }
}
