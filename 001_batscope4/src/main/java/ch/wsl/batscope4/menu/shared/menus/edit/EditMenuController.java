/*
 * Handles the edit menu's three management actions. Each FXML-bound handler asks the injected
 * DialogFactory for a dialog (categories, table columns or custom processes) and calls open on it.
 * The controller keeps no state beyond the factory.
 */
package ch.wsl.batscope4.menu.shared.menus.edit;

import ch.wsl.batscope4.lib.ui.DialogFactory;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.categories.ManageCategoriesDialog;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.ManageCustomProcessesDialog;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.tablecolumns.ManageTableColumnsDialog;

import javafx.fxml.FXML;

import javax.annotation.Nonnull;

public final class EditMenuController {

    private final DialogFactory dialogFactory;

    /**
     * Package-private, so instances come from the Spring configuration in this package.
     */
    EditMenuController(@Nonnull final DialogFactory dialogFactory) {
        this.dialogFactory = dialogFactory;
    }

    @FXML
    private void onManageCategoriesMenuItemAction() {
        final ManageCategoriesDialog dialog = dialogFactory.newManageCategoriesDialog();
        dialog.open();
    }

    @FXML
    private void onManageTableColumnsMenuItemAction() {
        final ManageTableColumnsDialog dialog = dialogFactory.newManageTableColumnsDialog();
        dialog.open();
    }

    @FXML
    private void onManageCustomProcessesMenuItemAction() {
        final ManageCustomProcessesDialog dialog = dialogFactory.newCustomProcessesDialog();
        dialog.open();
    }

}
