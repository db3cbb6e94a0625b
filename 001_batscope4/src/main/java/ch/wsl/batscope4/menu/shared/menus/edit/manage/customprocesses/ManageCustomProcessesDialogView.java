/*
 * Dialog body for managing custom processes: a single-selection list of processes, and either a
 * stage editor for the selected process or a placeholder label when none is selected. The FXML
 * loader injects the controls and then calls initialize, which links the selection to the label
 * and to the stage editor. The toolbar actions create, rename, copy and delete entries through the
 * view model's repository. onCloseRequest either saves every listed process after a duplicate-name
 * check or, for any other button, calls refresh on the repository.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses;

import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.list.CustomProcessListCell;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.list.CustomProcessListView;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage.StageManagerViewController;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogEvent;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ManageCustomProcessesDialogView extends BorderPane {

    private final static Logger logger = LoggerFactory.getLogger(ManageCustomProcessesDialogView.class);

    @FXML
    private ToolBar toolBar;
    @FXML
    private CustomProcessListView customProcessesListView;
    @FXML
    private Label replacementLabel;

    /**
     * Mirrors the list's selected item and drives both the placeholder label and the stage editor.
     */
    private final ObjectProperty<CustomProcess> selectedCustomProcess = new SimpleObjectProperty<>();
    @FXML
    private BorderPane processStageManagerView;
    @FXML
    private StageManagerViewController processStageManagerViewController;

    private final ManageCustomProcessesDialogViewModel viewModel;

    ManageCustomProcessesDialogView(@Nonnull final ManageCustomProcessesDialogViewModel viewModel,
                                    @Nonnull final FxmlLoaderFactory loaderFactory) {
        this.viewModel = viewModel;
        // viewModel must be assigned before this call, because loading runs initialize, which
        // reads the process list from it.
        FXMLLoaders.loadRoot(loaderFactory.newFxmlLoader(), this);
    }

    @FXML
    private void initialize() {
        // Order matters: the stage editor's visibility is bound to the label's visibility, and the
        // list is set up last so that preselecting the first entry already passes through both
        // bindings.
        initReplacementLabel();
        initStageManagerView();
        initCustomProcessesListView();
    }

    private void initCustomProcessesListView() {
        customProcessesListView.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        customProcessesListView.setEditable(true);
        customProcessesListView.setCellFactory(listView -> new CustomProcessListCell(customProcessesListView));
        // The view model returns a new observable copy, so list changes reach the repository only
        // through the explicit repository calls below.
        customProcessesListView.setItems(viewModel.getCustomProcesses());
        selectedCustomProcess.bind(customProcessesListView.getSelectionModel().selectedItemProperty());

        // With an empty list nothing is selected and the placeholder label shows.
        if (customProcessesListView.getItems().size() >= 1) {
            customProcessesListView.getSelectionModel().select(0);
        }
    }

    private void initReplacementLabel() {
        replacementLabel.visibleProperty().bind(Bindings.createBooleanBinding(() -> selectedCustomProcess.get() == null, selectedCustomProcess));
    }

    private void initStageManagerView() {
        processStageManagerViewController.bindAsObservable(selectedCustomProcess);
        processStageManagerView.visibleProperty().bind(Bindings.not(replacementLabel.visibleProperty()));
        // managed follows visible, so the hidden pane takes no layout space.
        processStageManagerView.managedProperty().bind(processStageManagerView.visibleProperty());

    }

    @FXML
    private void newButtonAction() {
        // The new process is added and opened for name editing before it is registered with the
        // repository.
        CustomProcess customProcess = viewModel.getCustomProcessRepository().create();
        addNewCustomProcess(customProcess);
        viewModel.getCustomProcessRepository().register(customProcess);
    }

    private void addNewCustomProcess(@Nonnull final CustomProcess customProcess) {
        customProcessesListView.getItems().add(customProcess);
        int index = customProcessesListView.getItems().indexOf(customProcess);
        customProcessesListView.scrollTo(index);
        // Scrolling and forcing a layout pass make sure a cell exists at the index, so the edit
        // call can start editing in it.
        customProcessesListView.layout();
        customProcessesListView.edit(index);
    }

    @FXML
    private void renameButtonAction() {
        int selectedIndex = customProcessesListView.getSelectionModel().getSelectedIndex();
        // A negative index means nothing is selected, and the action then does nothing.
        if (selectedIndex >= 0) {
            customProcessesListView.edit(selectedIndex);
        }
    }

    @FXML
    private void copyButtonAction() {
        int selectedIndex = customProcessesListView.getSelectionModel().getSelectedIndex();
        if (selectedIndex >= 0) {
            // The repository builds the copy, which is then added and opened for renaming like a
            // new process.
            CustomProcess copy = viewModel.getCustomProcessRepository().copy(customProcessesListView.getItems().get(selectedIndex));
            addNewCustomProcess(copy);
        }

    }

    @FXML
    private void deleteButtonAction() {
        int selectedIndex = customProcessesListView.getSelectionModel().getSelectedIndex();
        if (selectedIndex >= 0) {
            viewModel.getCustomProcessRepository().delete(customProcessesListView.getItems().get(selectedIndex));
            customProcessesListView.getItems().remove(selectedIndex);
        }

    }

    /**
     * Consuming the event keeps the dialog open.
     */
    void onCloseRequest(@Nonnull final DialogEvent e) {
        // Only OK_DONE saves, and only when valid is true, meaning no two listed processes share a
        // name. Any other result only calls refresh on the repository.
        if (((Dialog<ButtonType>) e.getSource()).getResult().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
            if (!customProcessesListView.valid().get()) {
                showInvalidError();
                e.consume();
            } else {
                try {
                    // Processes are saved in list order. An exception stops the loop at that
                    // process, leaves earlier ones saved, and keeps the dialog open.
                    customProcessesListView.getItems().forEach(customProcess -> {
                        viewModel.getCustomProcessRepository().save(customProcess);
                    });
                } catch (Exception ex) {
                    logger.error("Error when saving, ", ex);
                    showInvalidError();
                    e.consume();
                }
            }
        } else {
            viewModel.getCustomProcessRepository().refresh();
        }
    }

    private void showInvalidError() {
        Alert alert = new Alert(Alert.AlertType.ERROR, "There are invalid settings for processes. Please review and correct them.");
        alert.setTitle("Invalid Settings");
        // The dialog's window owns the alert so that it appears over the dialog; showAndWait
        // blocks until the alert is dismissed.
        alert.initOwner(this.getScene().getWindow());
        alert.showAndWait();
    }
}
