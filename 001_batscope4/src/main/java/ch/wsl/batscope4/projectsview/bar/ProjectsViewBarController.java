/*
 * Handles the buttons of the projects view bar. Most buttons only post an event on the shared
 * Guava event bus and leave the work to subscribers; delete and detach wrap an operation from the
 * row operation factory in an OperationButtonPressedEvent. useSelectedRowProperty must run before
 * reset is usable, because reset reads the selected row, and it also decides which buttons are
 * enabled. New project opens a dialog directly, and reset asks for confirmation before posting.
 */
package ch.wsl.batscope4.projectsview.bar;

import ch.wsl.batscope4.lib.ui.DialogFactory;
import ch.wsl.batscope4.projectsview.bar.newproject.NewProjectDialog;
import ch.wsl.batscope4.projectsview.bar.rowoperations.RowOperation;
import ch.wsl.batscope4.projectsview.bar.rowoperations.RowOperationFactory;
import ch.wsl.batscope4.projectsview.eventbus.events.attach.AttachFromFileButtonPressedEvent;
import ch.wsl.batscope4.projectsview.eventbus.events.attach.OperationButtonPressedEvent;
import ch.wsl.batscope4.projectsview.eventbus.events.expand.CollapseAllProjectsEvent;
import ch.wsl.batscope4.projectsview.eventbus.events.expand.ExpandAllProjectsEvent;
import ch.wsl.batscope4.projectsview.eventbus.events.reset.ResetProjectEvent;
import ch.wsl.batscope4.projectsview.eventbus.events.selected.DeselectAllProjectCheckBoxesEvent;
import ch.wsl.batscope4.projectsview.eventbus.events.selected.InvertSelectedProjectCheckBoxesEvent;
import ch.wsl.batscope4.projectsview.eventbus.events.selected.SelectAllProjectCheckBoxesEvent;
import ch.wsl.batscope4.projectsview.table.rows.CustomTableRow;
import ch.wsl.batscope4.projectsview.table.rows.ProjectTableRow;
import ch.wsl.batscope4.util.gui.icons.FontAwesomeIconButton;
import ch.wsl.batscope4.util.gui.icons.FontAwesomeIconToggleButton;

import com.google.common.eventbus.EventBus;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TreeItem;
import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class ProjectsViewBarController {

    private final DialogFactory dialogFactory;
    /**
     * Owner window for the reset confirmation dialog.
     */
    private final Window owner;
    private final EventBus eventBus;
    private final RowOperationFactory rowOperationFactory;

    @FXML
    private FontAwesomeIconButton archiveButton;
    @FXML
    private FontAwesomeIconToggleButton collectionSelectionFilterButton;
    @FXML
    private FontAwesomeIconButton deleteButton;
    @FXML
    private FontAwesomeIconButton loadButton;
    @FXML
    private FontAwesomeIconButton resetButton;

    /**
     * Null until useSelectedRowProperty is called.
     */
    private ReadOnlyObjectProperty<TreeItem<CustomTableRow>> selectedRowProperty;

    ProjectsViewBarController(@Nonnull final EventBus eventBus,
                              @Nonnull final RowOperationFactory rowOperationFactory,
                              @Nonnull final DialogFactory dialogFactory,
                              @Nonnull final Window owner) {
        this.eventBus = eventBus;
        this.rowOperationFactory = rowOperationFactory;
        this.dialogFactory = dialogFactory;
        this.owner = owner;
    }

    /**
     * Binds delete's disabled state to there being no selection and keeps detach and reset in step
     * through a listener. Detach follows the row's detachable flag; reset is enabled only when the
     * row has a project cell value. Example: selecting a row whose detachable flag is false but
     * whose project cell value is set leaves detach disabled and enables reset.
     */
    public void useSelectedRowProperty(
            @Nonnull final ReadOnlyObjectProperty<TreeItem<CustomTableRow>> selectedRowProperty) {
        this.selectedRowProperty = selectedRowProperty;
        // disable delete button if no row is selected
        this.deleteButton.disableProperty().bind(selectedRowProperty.isNull());
        // detach and reset stay disabled until a suitable row is selected
        this.archiveButton.setDisable(true);
        this.resetButton.setDisable(true);
        // The listener only reacts to later changes, which is why both buttons are disabled by
        // hand just before.
        selectedRowProperty.addListener((observable, oldValue, newValue) -> {
            if (newValue != null) {
                // The flag is read when the selection changes, not bound.
                this.archiveButton.setDisable(!newValue.getValue().detachableProperty().get());
                this.resetButton.setDisable(newValue.getValue().projectCellValue() == null);
            } else {
                this.archiveButton.setDisable(true);
                this.resetButton.setDisable(true);
            }
        });
    }

    @FXML
    private void onNewProjectAction() {
        // Each press creates a new dialog from the factory.
        final NewProjectDialog dialog = this.dialogFactory.newNewProjectDialog();
        dialog.open();
    }

    @FXML
    private void onDeleteAction() {
        runOperation(this.rowOperationFactory.newDeletionOperation());
    }

    /**
     * The operation is posted for whichever subscriber handles OperationButtonPressedEvent; this
     * controller does not run it itself.
     */
    private void runOperation(@Nonnull final RowOperation rowOperation) {
        this.eventBus.post(new OperationButtonPressedEvent(rowOperation));
    }

    @FXML
    private void onSelectAllAction() {
        // Checkbox and expansion changes for these bar actions are made by the event subscribers,
        // not here.
        this.eventBus.post(new SelectAllProjectCheckBoxesEvent());
    }

    @FXML
    private void onSelectNoneAction() {
        this.eventBus.post(new DeselectAllProjectCheckBoxesEvent());
    }

    @FXML
    private void onInvertSelectionAction() {
        this.eventBus.post(new InvertSelectedProjectCheckBoxesEvent());
    }

    @FXML
    private void onCollapseAllAction() {
        this.eventBus.post(new CollapseAllProjectsEvent());
    }

    @FXML
    private void onExpandAllAction() {
        this.eventBus.post(new ExpandAllProjectsEvent());
    }

    @FXML
    private void onArchiveProjectAction() {
        runOperation(this.rowOperationFactory.newDetachOperation());
    }

    @FXML
    private void onLoadProjectAction() {
        // Posts an attach-from-file event; no file is chosen in this controller.
        this.eventBus.post(new AttachFromFileButtonPressedEvent());
    }

    @FXML
    private void onResetProjectAction() {
        // Relies on reset being enabled only for a selected row with a project cell value, since
        // both are dereferenced here.
        final Alert alert = new Alert(Alert.AlertType.CONFIRMATION,
                "Are you sure you want reset this project? \n\n\t" +
                        selectedRowProperty.get().getValue().projectCellValue().getValue()
                        + "\n\nAll calls will be removed!");
        alert.initOwner(owner);
        alert.showAndWait()
                .ifPresent(bt -> {
                    // Only a button whose data matches OK's confirms; any other answer posts
                    // nothing.
                    if (bt.getButtonData() == ButtonType.OK.getButtonData()) {
                        // The cast requires the selected row to be a ProjectTableRow; the event
                        // carries its project to the subscribers that carry out the reset.
                        this.eventBus.post(new ResetProjectEvent(((ProjectTableRow) selectedRowProperty.get().getValue()).getProject()));
                    }
                });
    }

    /**
     * Exposes the toggle's selected state itself, so callers can bind to or listen on the filter
     * button.
     */
    public BooleanProperty collectionFilterSelectedProperty() {
        return this.collectionSelectionFilterButton.selectedProperty();
    }
}
