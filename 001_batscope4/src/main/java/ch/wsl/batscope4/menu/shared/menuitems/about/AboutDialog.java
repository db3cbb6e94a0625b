/*
 * Wraps a prebuilt about view in a JavaFX dialog that is owned by the given window and has a
 * single OK button, then blocks the caller until the user closes it.
 */
package ch.wsl.batscope4.menu.shared.menuitems.about;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogPane;
import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class AboutDialog {

    private final Window owner;
    private final AboutDialogView aboutDialogView;

    AboutDialog(@Nonnull final AboutDialogView aboutDialogView, @Nonnull final Window owner) {
        this.owner = owner;
        this.aboutDialogView = aboutDialogView;
    }
    
    public void open() {
        // Opening is skipped when the owner window is not on screen, so the dialog is never
        // attached to a hidden owner.
        if (!owner.isShowing()) {
            return;
        }
        Dialog<ButtonType> dialog = createDialog();
        dialog.showAndWait();
    }

    private Dialog<ButtonType> createDialog() {
        Dialog<ButtonType> dialog = new Dialog<>();
        dialog.setTitle("About");
        dialog.initOwner(owner);
        dialog.getDialogPane().setContent(aboutDialogView);
        DialogPane pane = dialog.getDialogPane();
        pane.getButtonTypes().addAll(ButtonType.OK);
        return dialog;
    }

}
