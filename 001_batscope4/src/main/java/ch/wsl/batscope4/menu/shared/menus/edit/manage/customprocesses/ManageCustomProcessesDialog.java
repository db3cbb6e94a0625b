/*
 * Shows the manage-processes view in a resizable JavaFX dialog owned by the main window, and tells
 * the rest of the application to refresh once the dialog closes.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses;

import ch.wsl.batscope4.lib.eventbus.events.refresh.RefreshViewEvent;

import com.google.common.eventbus.EventBus;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogPane;
import javafx.stage.Window;

import javax.annotation.Nonnull;

/**
 * A dialog to manage custom processes/batch-processes.
 *
 */
public final class ManageCustomProcessesDialog {
    private final ManageCustomProcessesDialogView dialogView;
    private final EventBus eventBus;
    private final Window owner;

    ManageCustomProcessesDialog(@Nonnull final ManageCustomProcessesDialogView dialogView,
                                @Nonnull final Window owner,
                                @Nonnull final EventBus eventBus) {
        this.eventBus = eventBus;
        this.dialogView = dialogView;
        this.owner = owner;
    }

    /**
     * Opens the dialog.
     */
    public void open() {
        // Nothing is shown when the owner window is not on screen, and no refresh event is posted
        // in that case.
        if (!owner.isShowing()) return;

        final Dialog<ButtonType> dialog = createDialog();
        // showAndWait blocks until the dialog closes. Its result is ignored, so the refresh below
        // runs after both OK and Cancel.
        dialog.showAndWait();
        RefreshViewEvent.postTo(eventBus);
    }

    private Dialog<ButtonType> createDialog() {
        final Dialog<ButtonType> dialog = new Dialog<>();
        dialog.setTitle("Manage Batch Processes");
        dialog.setHeaderText(null);
        dialog.initOwner(owner);
        dialog.setResizable(true);

        final DialogPane pane = dialog.getDialogPane();
        pane.setContent(dialogView);
        pane.getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);

        // Close requests are handed to the view, which receives the DialogEvent before the dialog
        // closes.
        dialog.setOnCloseRequest(dialogView::onCloseRequest);

        return dialog;
    }
}
