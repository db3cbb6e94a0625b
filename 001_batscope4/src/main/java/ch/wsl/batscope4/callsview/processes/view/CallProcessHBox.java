/*
 * Toolbar row that runs the call process picked in its embedded selector, either on the filtered
 * calls or on the selected calls. After FXML loading, init must be called with the process factory
 * and the event bus before use. It fills the selector and ties the disabled state of both run
 * buttons to the selector's validity. A click asks the selector to confirm, creates a task from
 * the chosen process, posts it on the bus as a filtered or selected event, and then resets the
 * selector.
 */
package ch.wsl.batscope4.callsview.processes.view;

import ch.wsl.batscope4.callsview.eventbus.events.task.ExecuteCallProcessTaskOnFilteredEvent;
import ch.wsl.batscope4.callsview.eventbus.events.task.ExecuteCallProcessTaskOnSelectedEvent;
import ch.wsl.batscope4.callsview.processes.CallProcess;
import ch.wsl.batscope4.callsview.processes.CallProcessFactory;
import ch.wsl.batscope4.callsview.processes.CallProcessTask;
import ch.wsl.batscope4.util.gui.icons.FontAwesomeIconButton;

import com.google.common.eventbus.EventBus;

import javafx.fxml.FXML;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class CallProcessHBox extends HBox {

    @FXML
    private CallProcessSelectorHBox callProcessSelectorHBox;
    @FXML
    private FontAwesomeIconButton runOnFilteredButton;
    @FXML
    private FontAwesomeIconButton runOnSelectedButton;
    private EventBus eventBus;

    public CallProcessHBox() {
        // Loads this node's FXML as its root, so the @FXML fields are injected before init reads
        // them.
        loadFXML();
    }

    private void loadFXML() {
        FXMLLoaders.loadRoot(this);
    }

    public void init(@Nonnull final CallProcessFactory repository, @Nonnull final EventBus bus) {
        this.eventBus = bus;
        callProcessSelectorHBox.init(repository.collectSorted());
        bindButtons();
    }

    private void bindButtons() {
        // Both buttons stay disabled while no valid process is chosen. The binding follows later
        // selection changes without any further calls.
        runOnFilteredButton.disableProperty().bind(callProcessSelectorHBox.validProperty().not());
        runOnSelectedButton.disableProperty().bind(callProcessSelectorHBox.validProperty().not());
    }

    @FXML
    private void onRunOnSelectedAction() {
        onRunAction(false);
    }

    /**
     * A false value routes to the selected-calls event and a true value to the filtered-calls
     * event. Nothing is posted when the selector does not confirm.
     */
    private void onRunAction(final boolean filtered) {
        if (callProcessSelectorHBox.canProceed()) {
            postCallProcessTask(callProcessSelectorHBox.getSelectedCallProcess(), filtered);
            // Reset clears the selection, which makes validity false and disables both buttons
            // until a new process is picked.
            reset();
        }
    }

    private void postCallProcessTask(@Nonnull final CallProcess callProcess, final boolean isFiltered) {
        // A task is requested from the process on every run, so each posted event carries the task
        // returned for that click.
        CallProcessTask callProcessTask = callProcess.createCallProcessTask();
        if (isFiltered) {
            eventBus.post(new ExecuteCallProcessTaskOnFilteredEvent(callProcessTask));
        } else {
            eventBus.post(new ExecuteCallProcessTaskOnSelectedEvent(callProcessTask));
        }
    }

    private void reset() {
        callProcessSelectorHBox.reset();
    }

    @FXML
    private void onRunOnFilteredAction() {
        onRunAction(true);
    }

}
