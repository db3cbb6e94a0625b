package ch.wsl.batscope4.projectsview.eventbus.recorders;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.projectsview.ProjectsViewController;
import ch.wsl.batscope4.projectsview.bar.attachfile.ProjectAttachmentFromFile;
import ch.wsl.batscope4.projectsview.bar.rowoperations.RowOperation;
import ch.wsl.batscope4.projectsview.eventbus.events.attach.AttachFromFileButtonPressedEvent;
import ch.wsl.batscope4.projectsview.eventbus.events.attach.OperationButtonPressedEvent;
import ch.wsl.batscope4.projectsview.eventbus.events.expand.CollapseAllProjectsEvent;
import ch.wsl.batscope4.projectsview.eventbus.events.expand.ExpandAllProjectsEvent;
import ch.wsl.batscope4.projectsview.eventbus.events.refresh.RefreshProjectsViewDataEvent;
import ch.wsl.batscope4.projectsview.eventbus.events.refresh.RefreshProjectsViewEvent;
import ch.wsl.batscope4.projectsview.eventbus.events.selected.DeselectAllProjectCheckBoxesEvent;
import ch.wsl.batscope4.projectsview.eventbus.events.selected.InvertSelectedProjectCheckBoxesEvent;
import ch.wsl.batscope4.projectsview.eventbus.events.selected.SelectAllProjectCheckBoxesEvent;
import ch.wsl.batscope4.projectsview.table.rows.CustomTableRow;

import com.google.common.eventbus.Subscribe;

import java.util.function.Consumer;

import javafx.scene.control.TreeItem;
import javafx.stage.Window;

import javax.annotation.Nonnull;

/**
 * Applies the events posted on the Guava event bus to the check boxes,
 * expansion, row operations and refresh of the Projects View via the
 * {@link ProjectsViewController} API.
 */
public final class ProjectsViewEventBusRecorder {

    private final ProjectAttachmentFromFile attachmentFromFile;

    private final ProjectsViewController controller;

    private final Window owner;

    private final TaskManager taskManager;

    /**
     * Registration on the event bus happens in the eventbus Config, not here.
     */
    public ProjectsViewEventBusRecorder(@Nonnull final ProjectsViewController controller,
                                        @Nonnull final ProjectAttachmentFromFile attachmentFromFile,
                                        @Nonnull final TaskManager taskManager,
                                        @Nonnull final Window owner) {
        this.controller = controller;
        this.attachmentFromFile = attachmentFromFile;
        this.taskManager = taskManager;
        this.owner = owner;
    }

    /**
     * Applies the SelectAllProjectCheckBoxesEvent on the Projects View.
     */
    @Subscribe
    public void recordSelectAllProjectCheckBoxesEvent(@Nonnull final SelectAllProjectCheckBoxesEvent event) {
        updateCheckBoxes(CustomTableRow::selectCheckBox);
    }

    /**
     * Acts only on the root's direct children and skips rows whose disabled property is set;
     * deeper tree items are never touched, and an empty root does nothing.
     */
    private void updateCheckBoxes(@Nonnull final Consumer<CustomTableRow> consumer) {
        final TreeItem<CustomTableRow> rootTreeItem = controller.getRootTreeItem();
        rootTreeItem.getChildren()
                    .stream()
                    .map(TreeItem::getValue)
                    .filter(row -> !row.disabledProperty().get())
                    .forEach(consumer);
    }

    /**
     * Applies the DeselectAllProjectCheckBoxesEvent on the Projects
     * View.
     */
    @Subscribe
    public void recordDeselectAllProjectCheckBoxesEvent(@Nonnull final DeselectAllProjectCheckBoxesEvent event) {
        updateCheckBoxes(CustomTableRow::deselectCheckBox);
    }

    /**
     * Applies the InvertSelectedProjectCheckBoxesEvent on the Projects
     * View.
     */
    @Subscribe
    public void recordInvertSelectedProjectCheckBoxesEvent(@Nonnull final InvertSelectedProjectCheckBoxesEvent event) {
        updateCheckBoxes(CustomTableRow::invertCheckBox);
    }

    /**
     * Applies the CollapseAllProjectsEvent on the Projects View.
     */
    @Subscribe
    public void recordCollapseAllProjectsEvent(@Nonnull final CollapseAllProjectsEvent event) {
        // Only top-level rows are collapsed; nested items keep their expansion state.
        controller.getRootTreeItem()
                  .getChildren()
                  .forEach(item -> item.setExpanded(false));
    }

    /**
     * Applies the ExpandAllProjectsEvent on the Projects View.
     */
    @Subscribe
    public void recordExpandAllProjectsEvent(@Nonnull final ExpandAllProjectsEvent event) {
        // Only top-level rows are expanded; nested items keep their expansion state.
        controller.getRootTreeItem()
                  .getChildren()
                  .forEach(item -> item.setExpanded(true));
    }

    /**
     * Applies the AttachFromFileButtonPressedEvent on the Projects
     * View.
     */
    @Subscribe
    public void recordAttachProjectFromFileButtonPressedEvent(@Nonnull final AttachFromFileButtonPressedEvent event) {
        // The primary stage is passed as the owner of the attach dialog.
        attachmentFromFile.execute(owner);
    }

    /**
     * Applies the OperationButtonPressedEvent on the Projects View.
     *
     * The operation is configured for the selected row. If the
     * operation has been successfully configured, the configured main
     * task will be added to the task manager.
     */
    @Subscribe
    public void recordOperationButtonPressedEvent(@Nonnull final OperationButtonPressedEvent event) {
        final RowOperation rowOperation = event.getRowOperation();
        // Configuration may show dialogs and can end without success, for example when a chooser
        // is cancelled. The task is registered only when the operation reports success afterwards.
        controller.selectedRowProperty().get()
                  .getValue()
                  .configureOperation(event.getRowOperation());
        if (rowOperation.isSuccessfullyConfigured()) {
            taskManager.registerMainTask(rowOperation.getConfiguredTask());
        }
    }

    /**
     * Applies the RefreshProjectsViewEvent on the Projects View.
     *
     * Use RefreshProjectsViewDataEvent instead, if the underlying
     * repository of custom tables has changed (i.e. attached or
     * detached).
     */
    @Subscribe
    public void recordRefreshProjectsViewEvent(@Nonnull final RefreshProjectsViewEvent event) {
        // Guava's EventBus calls subscribers on the posting thread, so the refresh is moved onto
        // the FX application thread.
        PlatformUtils.runOnFxApplicationThread(controller::refreshView);
    }

    /**
     * Applies the RefreshProjectsViewDataEvent on the Projects View.
     *
     * Using this event is recommended if the underlying repository of
     * custom tables has changed (i.e. attached or detached).
     */
    @Subscribe
    public void recordRefreshProjectsViewDataEvent(@Nonnull final RefreshProjectsViewDataEvent event) {
        // Runs on the FX application thread for the same reason as the plain view refresh.
        PlatformUtils.runOnFxApplicationThread(controller::refreshViewData);
    }
}
