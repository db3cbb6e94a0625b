/*
 * Stage model for call-process stages. It reports StageType.CALL, routes visitors to
 * visitCallStage, and exposes its inherited processes typed as CallProcess.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.call;

import ch.wsl.batscope4.callsview.processes.CallProcess;
import ch.wsl.batscope4.main.processes.custom.StageType;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.CustomProcessStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.visitors.CustomStageVisitor;

import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public final class CustomCallStage extends CustomProcessStage {

    @Override
    public StageType getStageType() {
        return StageType.CALL;
    }

    @Override
    public <T> T accept(final CustomStageVisitor<T> customProcessStageVisitor) {
        return customProcessStageVisitor.visitCallStage(this);
    }

    /**
     * Builds a new ObservableList on every call, so changes to the result do not reach the stage.
     * Each element is cast, and any process that is not a CallProcess throws ClassCastException.
     */
    public ObservableList<CallProcess> getCallProcesses() {
        return getProcesses().stream()
                .map(CallProcess.class::cast)
                .collect(Collectors.toCollection(FXCollections::observableArrayList));
    }

}
