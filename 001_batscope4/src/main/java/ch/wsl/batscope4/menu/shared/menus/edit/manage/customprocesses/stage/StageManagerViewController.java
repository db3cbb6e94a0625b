/*
 * Shows the stages of the selected custom process as a list of stage controllers. The selection is
 * bound to an outside observable value. Each new non-null selection builds a synchronized list
 * from that process's stage list and shows it, so stages added or moved in the view are written
 * back into the process. The add actions append controllers for freshly created stages.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.stage;

import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.CustomProcess;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.list.DisableSelectionModel;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.list.StageListCell;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.list.SynchronizedObservableListBuilder;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.scene.control.ListView;

import javax.annotation.Nonnull;

public final class StageManagerViewController {

    private final StageViewControllerFactory controllerFactory;
    private final Property<CustomProcess> selectedCustomProcess = new SimpleObjectProperty<>();
    @FXML
    private ListView<StageViewController> stagesListView;

    public StageManagerViewController(@Nonnull final StageViewControllerFactory controllerFactory) {
        this.controllerFactory = controllerFactory;
    }

    @FXML
    public void initialize() {
        initStagesListView();
    }

    private void initStagesListView() {
        selectedCustomProcess.addListener((observable, oldValue, newValue) -> {
            // A null selection keeps the previous items on screen rather than clearing the view.
            if (newValue == null) {
                return;
            }
            // A new synchronized list is built on each selection; the earlier one stays attached
            // to the previous process's stage list but is no longer shown.
            final var stagesObservableList =
                    new SynchronizedObservableListBuilder<CustomStage, StageViewController>(newValue.getStages())
                    .buildSynchronizedList(controllerFactory::newStageViewController,
                            StageViewController::getCustomStage);
            stagesListView.setItems(stagesObservableList);
        });
        stagesListView.setSelectionModel(new DisableSelectionModel<>());
        stagesListView.setCellFactory(StageListCell::new);
        stagesListView.setFocusTraversable(false);
    }

    @FXML
    public void addCallStageAction() {
        // The new stage reaches the selected process through the synchronized list; before any
        // process is selected it lands only in the list view's own items.
        stagesListView.getItems().add(controllerFactory.newStageViewController(CustomStageFactory.newCallStageFromGUI()));
    }

    @FXML
    public void addSequenceStageAction() {
        stagesListView.getItems().add(controllerFactory.newStageViewController(CustomStageFactory.newSequenceStageFromGUI()));
    }

    @FXML
    public void addNestedStageAction() {
        stagesListView.getItems().add(controllerFactory.newStageViewController(CustomStageFactory.newNestedStageFromGUI()));
    }

    public void bindAsObservable(@Nonnull final ObservableValue<CustomProcess> customProcessObjectProperty) {
        // The listener fires only on changes and is added in initialize, so binding after FXML
        // loading shows the first selected process; a value bound earlier would not appear until
        // it changes.
        selectedCustomProcess.bind(customProcessObjectProperty);
    }
}
