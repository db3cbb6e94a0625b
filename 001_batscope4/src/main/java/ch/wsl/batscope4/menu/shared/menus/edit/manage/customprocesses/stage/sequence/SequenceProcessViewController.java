/*
 * Process editor for sequence stages. It fills an FXML-loaded selector box with the factory's
 * sequence processes, grouped by category, and keeps the selector and the base class's stored
 * process in step in both directions.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.sequence;

import ch.wsl.batscope4.lib.processes.view.Process;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.process.ProcessViewController;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcess;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessCategory;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessFactory;
import ch.wsl.batscope4.sequencesview.processes.view.SequenceProcessSelectorHBox;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class SequenceProcessViewController extends ProcessViewController {
    private final Map<SequenceProcessCategory, List<SequenceProcess>> sequenceProcesses;
    @FXML
    private SequenceProcessSelectorHBox sequenceProcessSelectorHBox;

    public SequenceProcessViewController(@Nonnull final SequenceProcessFactory sequenceProcessFactory) {
        // Must be assigned before loadFXML, because FXML loading runs initialize, which passes
        // this map to the selector.
        this.sequenceProcesses = Collections.unmodifiableMap(sequenceProcessFactory.collectGroupedAndSorted());

        loadFXML();
    }

    @Override
    public Process getProcess() {
        // Reads the selector instead of the base field, so the result is whatever the user has
        // selected right now.
        return sequenceProcessSelectorHBox.selectedSequenceProcessProperty().get();
    }

    @Override
    public void setProcess(@Nullable final Process process) {
        super.setProcess(process);
        // The cast lets null through but throws ClassCastException for a process that is not a
        // SequenceProcess.
        sequenceProcessSelectorHBox.setSequenceProcess((SequenceProcess) process);
    }

    @FXML
    private void initialize() {
        sequenceProcessSelectorHBox.init(sequenceProcesses);
        // A user's choice flows into setProcess, which notifies listeners and hands the same value
        // back to the selector.
        sequenceProcessSelectorHBox.selectedSequenceProcessProperty().addListener((ObservableValue<? extends SequenceProcess> observable, SequenceProcess oldValue, SequenceProcess newValue) ->
                setProcess(newValue));
    }

}
