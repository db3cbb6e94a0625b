/*
 * Shows the settings view in a dialog owned by the given window. Only when the user confirms with
 * Save does it ask the view's model to write the edited values back to the user configuration.
 * open builds a new dialog on each call and waits in showAndWait until it closes.
 */
package ch.wsl.batscope4.menu.shared.menuitems.usersettings;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import java.util.Optional;

import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogPane;
import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class UserSettingsDialog {

    private final Window owner;
    private final UserSettingsDialogView userSettingsDialogView;

    public UserSettingsDialog(@Nonnull UserSettingsDialogView userSettingsDialogView,
                              @Nonnull Window owner) {
        this.owner = owner;
        this.userSettingsDialogView = userSettingsDialogView;
    }

    public void open() {
        // Returns without doing anything if the owner window is not showing, so no dialog is
        // opened over a hidden window.
        if (!owner.isShowing()) {
            return;
        }
        Dialog<ButtonType> dialog = createDialog();
        showDialog(dialog);
    }

    private Dialog<ButtonType> createDialog() {
        Dialog<ButtonType> dialog = new Dialog<>();
        dialog.setTitle("Settings");
        dialog.setHeaderText("Press \"Save\" to persist changes or \"Cancel\" to discard any changes.");
        dialog.setGraphic(new FontAwesomeIconView(FontAwesomeIcon.GEARS));
        dialog.initOwner(owner);


        dialog.getDialogPane().setContent(userSettingsDialogView);
        DialogPane pane = dialog.getDialogPane();
        // Save carries ButtonData.APPLY, which showDialog uses to tell it apart from Cancel.
        pane.getButtonTypes().addAll(new ButtonType("Save", ButtonBar.ButtonData.APPLY), ButtonType.CANCEL);

        return dialog;
    }

    private void showDialog(final Dialog<ButtonType> dialog) {
        Optional<ButtonType> res = dialog.showAndWait();
        // An empty result (the dialog closed without a button) or Cancel leaves the user
        // configuration unchanged.
        if (res.isPresent() && res.get().getButtonData() == ButtonBar.ButtonData.APPLY) {
            UserSettingsDialogViewModel viewModel = userSettingsDialogView.getViewModel();
            viewModel.updateUserConfig();

        }

    }
}
