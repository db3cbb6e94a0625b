/*
 * Hosts the process selector and two run buttons, and turns a button press into an event bus
 * message carrying a newly created task for either the filtered or the selected sequences. init
 * must run after construction and before any button is pressed. It sets the event bus and keeps
 * both buttons disabled until the selector reports a valid argument setup. After each post the
 * selector is reset.
 */
package ch.wsl.batscope4.sequencesview.processes.view;

import ch.wsl.batscope4.sequencesview.eventbus.events.task.ExecuteSequenceProcessTaskOnFilteredEvent;
import ch.wsl.batscope4.sequencesview.eventbus.events.task.ExecuteSequenceProcessTaskOnSelectedEvent;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcess;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessFactory;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTask;
import ch.wsl.batscope4.util.gui.icons.FontAwesomeIconButton;

import com.google.common.eventbus.EventBus;

import javafx.fxml.FXML;
import javafx.scene.layout.HBox;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class SequenceProcessHBox extends HBox {

    private EventBus eventBus;

    @FXML
    private SequenceProcessSelectorHBox sequenceProcessSelectorHBox;
    @FXML
    private FontAwesomeIconButton runOnFilteredButton;
    @FXML
    private FontAwesomeIconButton runOnSelectedButton;

    public SequenceProcessHBox() {
        loadFXML();
    }

    private void loadFXML() {
        FXMLLoaders.loadRoot(this);
    }

    public void init(@Nonnull final SequenceProcessFactory sequenceProcessRepository, final EventBus eventBus) {
        this.eventBus = eventBus;
        sequenceProcessSelectorHBox.init(sequenceProcessRepository.collectGroupedAndSorted());
        runOnFilteredButton.disableProperty().bind(sequenceProcessSelectorHBox.validProperty().not());
        runOnSelectedButton.disableProperty().bind(sequenceProcessSelectorHBox.validProperty().not());
    }

    @FXML
    private void onRunOnSelectedAction() {
        onRunAction(false);
    }

    @FXML
    private void onRunOnFilteredAction() {
        onRunAction(true);
    }

    private void onRunAction(boolean isFiltered) {

        // canProceed may show a blocking alert; when it returns false nothing is posted, and the
        // chosen process and its arguments stay as they are.
        if (sequenceProcessSelectorHBox.canProceed()) {
            postSequenceProcessTask(sequenceProcessSelectorHBox.getSequenceProcess(), isFiltered);
            // reset runs only after posting because it restores the argument view defaults and
            // clears the selection the task was built from.
            reset();
        }
    }

    private void reset() {
        sequenceProcessSelectorHBox.reset();
    }

    private void postSequenceProcessTask(@Nonnull final SequenceProcess sequenceProcess, boolean isFiltered) {
        final SequenceProcessTask sequenceProcessTask = sequenceProcess.createSequenceProcessTask();
        if (isFiltered)
            eventBus.post(new ExecuteSequenceProcessTaskOnFilteredEvent(sequenceProcessTask));
        else
            eventBus.post(new ExecuteSequenceProcessTaskOnSelectedEvent(sequenceProcessTask));
    }
}
