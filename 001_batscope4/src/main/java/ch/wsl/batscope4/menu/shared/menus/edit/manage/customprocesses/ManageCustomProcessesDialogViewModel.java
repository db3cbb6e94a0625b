/*
 * Holds the custom process repository for the dialog and gives the view both the repository and an
 * observable list of its processes.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import javax.annotation.Nonnull;

final class ManageCustomProcessesDialogViewModel {

    private final CustomProcessRepository customProcessRepository;

    ManageCustomProcessesDialogViewModel(@Nonnull final CustomProcessRepository customProcessRepository) {
        this.customProcessRepository = customProcessRepository;
    }

    ObservableList<CustomProcess> getCustomProcesses() {
        // Copies the collected processes into a new list on each call, so adding or removing
        // entries there does not change the collected collection.
        return FXCollections.observableArrayList(customProcessRepository.collect());
    }

    CustomProcessRepository getCustomProcessRepository() {
        return customProcessRepository;
    }
}
