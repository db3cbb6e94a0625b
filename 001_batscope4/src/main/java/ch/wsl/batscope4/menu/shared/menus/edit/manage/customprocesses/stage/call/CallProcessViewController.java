/*
 * Editor for picking one call process. The constructor takes the sorted call processes from
 * CallProcessFactory and then loads the FXML. initialize, run during that load, fills the selector
 * and forwards every selection change to setProcess. getProcess reads the selector's current value
 * directly rather than a stored field.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.call;

import ch.wsl.batscope4.callsview.processes.CallProcess;
import ch.wsl.batscope4.callsview.processes.CallProcessFactory;
import ch.wsl.batscope4.callsview.processes.view.CallProcessSelectorHBox;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.process.ProcessViewController;

import java.util.Collections;
import java.util.List;

import javafx.fxml.FXML;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class CallProcessViewController extends ProcessViewController {

    private final List<CallProcess> callProcesses;

    @FXML
    private CallProcessSelectorHBox callProcessSelectorHBox;


    public CallProcessViewController(@Nonnull final CallProcessFactory callProcessFactory) {
        // Assigned before loadFXML because initialize, which runs inside that call, passes this
        // list to the selector.
        this.callProcesses = Collections.unmodifiableList(callProcessFactory.collectSorted());
        loadFXML();
    }

    @Override
    public ch.wsl.batscope4.lib.processes.view.Process getProcess() {
        return callProcessSelectorHBox.getSelectedCallProcess();
    }

    @Override
    public void setProcess(@Nullable final ch.wsl.batscope4.lib.processes.view.Process process) {
        super.setProcess(process);
        // A null process passes the cast. Any Process that is not a CallProcess makes this throw
        // ClassCastException, after super.setProcess has already stored it.
        callProcessSelectorHBox.setSelectedCallProcess((CallProcess) process);
    }

    @FXML
    private void initialize() {
        callProcessSelectorHBox.init(callProcesses);
        // A user's choice in the selector reaches the stored process through setProcess, which
        // also pushes the value back into the selector.
        callProcessSelectorHBox.selectedCallProcessProperty().addListener((observable, oldValue, newValue) -> setProcess(newValue));
    }

}
