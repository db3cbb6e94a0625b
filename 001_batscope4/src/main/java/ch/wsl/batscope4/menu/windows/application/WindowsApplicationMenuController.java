/*
 * Handles the actions of the About, Register, Preferences and Quit items of the in-window menus.
 * About and Preferences each get a dialog from the dialog factory and open it, Register shows the
 * splash dialog again, and Quit asks JavaFX to exit. The handlers are private and marked @FXML, so
 * they are reached only when an FXML loader binds the item actions to this instance.
 */
package ch.wsl.batscope4.menu.windows.application;

import ch.wsl.batscope4.lib.ui.DialogFactory;
import ch.wsl.batscope4.menu.shared.menuitems.about.AboutDialog;
import ch.wsl.batscope4.menu.shared.menuitems.usersettings.UserSettingsDialog;
import ch.wsl.batscope4.splashview.SplashDialogView;

import javafx.application.Platform;
import javafx.fxml.FXML;

import javax.annotation.Nonnull;

/**
 * Plain counterpart of the macOS application menu: its items sit in the File and Help menus of
 * the in-window menu bar, each item file naming this controller.
 */
public final class WindowsApplicationMenuController {

    /**
     * Source of the About and settings dialogs, asked once per item action.
     */
    private final DialogFactory dialogFactory;
    private final SplashDialogView splashDialogView;

    /**
     * Package-private, so instances come from the Config bean of this package.
     */
    WindowsApplicationMenuController(@Nonnull final DialogFactory dialogFactory,
            @Nonnull final SplashDialogView splashDialogView) {
        this.dialogFactory = dialogFactory;
        this.splashDialogView = splashDialogView;
    }

    @FXML
    private void onAboutMenuItemAction() {
        // The About dialog is asked for and opened in the same FX event, each time the item fires.
        final AboutDialog aboutDialog = dialogFactory.newAboutDialog();
        aboutDialog.open();
    }

    @FXML
    private void onRegisterMenuItemAction() {
        // Register reopens the splash dialog rather than a separate dialog.
        splashDialogView.show();
    }

    @FXML
    private void onPreferencesMenuItemAction() {
        // Same pattern as About: the settings dialog is asked for and opened on the FX thread when
        // the item fires.
        final UserSettingsDialog settingsDialog = dialogFactory.newSettingsDialog();
        settingsDialog.open();
    }

    @FXML
    private void onQuitMenuItemAction() {
        // Ends the application the way the macOS Quit item does; Main.stop() saves and shuts down.
        Platform.exit();
    }

}
