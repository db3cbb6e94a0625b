/*
 * Shows a dialog that holds the column-selection view and, once it closes, posts a refresh event
 * to the bus so that open views can react to changed columns.
 */
package ch.wsl.batscope4.menu.shared.menus.edit.manage.tablecolumns;

import ch.wsl.batscope4.lib.eventbus.events.refresh.RefreshViewEvent;

import com.google.common.eventbus.EventBus;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogPane;
import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class ManageTableColumnsDialog {
    private final EventBus eventBus;
    private final ManageTableColumnsDialogView manageColumnsDialogView;
    private final Window owner;

    ManageTableColumnsDialog(@Nonnull final ManageTableColumnsDialogView manageColumnsDialogView, @Nonnull final Window owner, @Nonnull final EventBus eventBus) {
        this.eventBus = eventBus;
        this.owner = owner;
        this.manageColumnsDialogView = manageColumnsDialogView;
    }

    public void open() {
        // Nothing is shown while the owner window is not on screen, and no refresh event is posted
        // in that case.
        if (!owner.isShowing()) {
            return;
        }
        Dialog<ButtonType> dialog = createDialog();
        // showAndWait blocks until the dialog closes, so the refresh event is posted only after
        // the user is done.
        dialog.showAndWait();
        RefreshViewEvent.postTo(eventBus);
    }

    private Dialog<ButtonType> createDialog() {
        Dialog<ButtonType> dialog = new Dialog<>();
        dialog.setTitle("Manage Table Columns");
        dialog.setHeaderText("Check the table columns you want to enable in the corresponding view.");
        dialog.setGraphic(new FontAwesomeIconView(FontAwesomeIcon.TABLE));
        // Setting the owner ties the dialog to the main window, so it is shown relative to that
        // window.
        dialog.initOwner(owner);
        DialogPane pane = dialog.getDialogPane();
        pane.setContent(manageColumnsDialogView);
        // Only OK is offered, and the button that closes the dialog is ignored, so the refresh
        // runs however the dialog ends.
        pane.getButtonTypes().addAll(ButtonType.OK);
        return dialog;
    }
}
