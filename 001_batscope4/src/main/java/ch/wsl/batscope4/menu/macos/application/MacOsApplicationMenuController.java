/*
 * Controller for the macOS application menu. After FXMLLoader injects the applicationMenu field,
 * it calls initialize. That method appends the standard hide, hide-others, unhide-all and quit
 * items from MenuToolkit, then registers the menu with the toolkit as the application menu. The
 * remaining handlers open the about dialog, the splash view and the settings dialog when their
 * items fire.
 */
package ch.wsl.batscope4.menu.macos.application;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.lib.ui.DialogFactory;
import ch.wsl.batscope4.menu.shared.menuitems.about.AboutDialog;
import ch.wsl.batscope4.menu.shared.menuitems.usersettings.UserSettingsDialog;
import ch.wsl.batscope4.splashview.SplashDialogView;

import de.codecentric.centerdevice.MenuToolkit;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import javax.annotation.Nonnull;

public final class MacOsApplicationMenuController {

    private final DialogFactory dialogFactory;
    private final MenuToolkit menuToolkit;
    private final SplashDialogView splashDialogView;

    @FXML
    private Menu applicationMenu;

    MacOsApplicationMenuController(@Nonnull final DialogFactory dialogFactory, @Nonnull final MenuToolkit menuToolkit,
            @Nonnull final SplashDialogView splashDialogView) {
        this.dialogFactory = dialogFactory;
        this.menuToolkit = menuToolkit;
        this.splashDialogView = splashDialogView;
    }

    @FXML
    private void initialize() {
        // The menu's own text is reused as the application name shown in the hide and quit labels.
        final String appName = applicationMenu.getText();
        final MenuItem hideMen = menuToolkit.createHideMenuItem(appName);
        final MenuItem hideOthersMen = menuToolkit.createHideOthersMenuItem();
        final MenuItem unhideAllMen = menuToolkit.createUnhideAllMenuItem();
        final MenuItem quitMen = menuToolkit.createQuitMenuItem(appName);
        // Array order is display order: the separator sits between the visibility items and quit,
        // and all five follow whatever items the FXML already declared.
        final MenuItem[] menuItems = { hideMen, hideOthersMen, unhideAllMen, new SeparatorMenuItem(), quitMen };
        addMenuItems(menuItems);

        PlatformUtils.runOnFxApplicationThreadAndWait(() -> menuToolkit.setApplicationMenu(applicationMenu));
    }

    private void addMenuItems(@Nonnull final MenuItem[] menuItems) {
        final ObservableList<MenuItem> items = applicationMenu.getItems();
        for (final MenuItem menuItem : menuItems) {
            // Turned off so an underscore in the application name is shown as-is instead of being
            // read as a mnemonic marker.
            menuItem.setMnemonicParsing(false);
            items.add(menuItem);
        }
    }

    @FXML
    private void onAboutMenuItemAction() {
        final AboutDialog aboutDialog = dialogFactory.newAboutDialog();
        aboutDialog.open();
    }

    @FXML
    private void onRegisterMenuItemAction() {
        splashDialogView.show();
    }

    @FXML
    private void onPreferencesMenuItemAction() {
        final UserSettingsDialog settingsDialog = dialogFactory.newSettingsDialog();
        settingsDialog.open();
    }

}
