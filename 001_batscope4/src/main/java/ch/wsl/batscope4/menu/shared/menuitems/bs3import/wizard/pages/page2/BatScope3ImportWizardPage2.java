/*
 * Second wizard page, where the user picks projects and collections. The view model's continue
 * binding is negated into this page's invalid flag, and that flag is bound to the wizard on entry,
 * so the wizard can advance only while the view model allows it.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.pages.page2;

import ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.BatScope3ImportWizardViewModel;

import javafx.beans.binding.BooleanBinding;

import javax.annotation.Nonnull;

import org.controlsfx.dialog.Wizard;
import org.controlsfx.dialog.WizardPane;

public final class BatScope3ImportWizardPage2 extends WizardPane {

    private final BooleanBinding invalidPage;
    private final BatScope3ImportWizardViewModel viewModel;

    public BatScope3ImportWizardPage2(@Nonnull final BatScope3ImportWizardViewModel viewModel) {
        this.viewModel = viewModel;
        invalidPage = viewModel.canContinueBinding().not();

        BatScope3ImportWizardPage2View view = new BatScope3ImportWizardPage2View(viewModel);
        setContent(view);

        setHeaderText("Please select BatScope 3 projects and collections to import.");
    }

    @Override
    public void onEnteringPage(@Nonnull final Wizard wizard) {
        // Any binding left by the previous page is dropped before this page's flag is attached.
        wizard.invalidProperty().unbind();
        wizard.invalidProperty().bind(invalidPage);
    }
}
