/*
 * Builds CustomProcess instances, either blank for the UI or from a persisted SavedProcess, and
 * hands each stage's conversion to CustomStageFactory.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses;

import ch.wsl.batscope4.main.processes.custom.jaxb.model.SavedProcess;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.CustomStageFactory;

import java.util.stream.Collectors;

import javafx.collections.FXCollections;

import javax.annotation.Nonnull;

final class CustomProcessFactory {
    private final CustomStageFactory customProcessStageFactory;

    CustomProcessFactory(@Nonnull final CustomStageFactory customProcessStageFactory) {
        this.customProcessStageFactory = customProcessStageFactory;
    }

    /**
     * Static because a blank process needs no stage factory. It starts with an empty stage list
     * and the placeholder name, which CustomProcessRepository.create then makes unique.
     */
    static CustomProcess newCustomProcessFromGUI() {
        final CustomProcess customProcess = new CustomProcess();
        customProcess.nameProperty().setValue("new process");
        return customProcess;
    }

    CustomProcess newCustomProcessFromSavedProcess(@Nonnull final SavedProcess savedProcess) {
        final CustomProcess customProcess = new CustomProcess();
        customProcess.nameProperty().set(savedProcess.getName());
        // Keeps the saved stage order and collects into a fresh observable list so the UI can
        // watch it.
        customProcess.setStages(savedProcess.getStage().stream().map(customProcessStageFactory::newFromStage).collect(Collectors.toCollection(FXCollections::observableArrayList)));
        return customProcess;
    }
}
