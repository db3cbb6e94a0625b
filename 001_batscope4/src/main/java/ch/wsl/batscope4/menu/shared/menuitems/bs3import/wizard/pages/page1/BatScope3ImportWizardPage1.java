/*
 * First wizard page: it wraps a view for choosing a BatScope 3 application and stops the wizard
 * from advancing until the view model reports no project errors and at least one import project.
 * The combined condition is built once in the constructor from the view model's two observable
 * lists. It is attached to the wizard's invalid flag each time the page is entered, so the flag
 * tracks list changes without further calls.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.pages.page1;

import ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.BatScope3ImportWizardViewModel;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;

import javax.annotation.Nonnull;

import org.controlsfx.dialog.Wizard;
import org.controlsfx.dialog.WizardPane;

public final class BatScope3ImportWizardPage1 extends WizardPane {

    private final BatScope3ImportWizardViewModel viewModel;
    private BooleanBinding invalidPage;

    public BatScope3ImportWizardPage1(@Nonnull final BatScope3ImportWizardViewModel viewModel) {
        this.viewModel = viewModel;
        setInvalidPageBooleanBinding();

        BatScope3ImportWizardPage1View view = new BatScope3ImportWizardPage1View(viewModel);
        setContent(view);

        setHeaderText("Please select a BatScope 3 application.");
    }

    // The page is invalid while there are errors or no projects to import.
    private void setInvalidPageBooleanBinding() {
        invalidPage = Bindings.or(emptyErrorsBinding().not(), emptyImportProjectsBinding());
    }

    private BooleanBinding emptyImportProjectsBinding() {
        return Bindings.isEmpty(viewModel.getImportProjects());
    }

    private BooleanBinding emptyErrorsBinding() {
        return Bindings.isEmpty(viewModel.getBatScope3ProjectErrors());
    }

    @Override
    public void onEnteringPage(@Nonnull final Wizard wizard) {
        // Releasing the binding left by the page shown before makes the wizard's invalid state
        // follow only this page's condition from now on.
        wizard.invalidProperty().unbind();
        wizard.invalidProperty().bind(invalidPage);
    }

}
