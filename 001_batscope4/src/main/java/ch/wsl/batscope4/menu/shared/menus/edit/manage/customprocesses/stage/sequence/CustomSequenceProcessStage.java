/*
 * Stage of a custom process whose steps are sequence processes. It reports the SEQUENCE stage type
 * and sends visitors to their sequence branch.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.sequence;

import ch.wsl.batscope4.main.processes.custom.StageType;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.CustomProcessStage;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.visitors.CustomStageVisitor;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcess;

import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import javax.annotation.Nonnull;

public final class CustomSequenceProcessStage extends CustomProcessStage {
    public CustomSequenceProcessStage() {
    }

    @Override
    public StageType getStageType() {
        return StageType.SEQUENCE;
    }

    @Override
    public <T> T accept(@Nonnull final CustomStageVisitor<T> customProcessStageVisitor) {
        return customProcessStageVisitor.visitSequenceStage(this);
    }

    public ObservableList<SequenceProcess> getSequenceProcesses() {
        // Builds a new list on each call by casting every stored process to SequenceProcess, so
        // edits to the result leave the stage untouched. A stored process of another type makes
        // the cast throw ClassCastException.
        return getProcesses().stream()
                .map(SequenceProcess.class::cast)
                .collect(Collectors.toCollection(FXCollections::observableArrayList));
    }
}
