/*
 * Handles the import action of a table placeholder view: the FXML-bound handler asks the dialog
 * factory for a new BatScope3ImportWizard and starts it, so each action opens a fresh wizard.
 */
package ch.wsl.batscope4.projectsview.table.placeholder;

import ch.wsl.batscope4.lib.ui.DialogFactory;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.BatScope3ImportWizard;

import javafx.fxml.FXML;

import javax.annotation.Nonnull;

public final class BatScope3ImportPlaceholderController {

    private final DialogFactory dialogFactory;

    public BatScope3ImportPlaceholderController(@Nonnull final DialogFactory dialogFactory) {
        this.dialogFactory = dialogFactory;
    }

    @FXML
    private void onBatScope3ImportAction() {
        BatScope3ImportWizard wizard = dialogFactory.newBatScope3ImportWizard();
        wizard.start();
    }
}
