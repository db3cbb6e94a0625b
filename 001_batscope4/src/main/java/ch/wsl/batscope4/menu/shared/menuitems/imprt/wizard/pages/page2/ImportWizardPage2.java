/*
 * Hosts the import-source view as the second wizard page. On each entry it resets the validation
 * state, rebuilds the chooser for the currently chosen importer, and ties the wizard's invalid
 * flag to the negated path validation.
 */
package ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.pages.page2;

import ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.ImportWizardViewModel;

import javax.annotation.Nonnull;

import org.controlsfx.dialog.Wizard;
import org.controlsfx.dialog.WizardPane;

public final class ImportWizardPage2 extends WizardPane {

    private final ImportWizardViewModel viewModel;
    private final ImportWizardPage2View view;

    public ImportWizardPage2(@Nonnull final ImportWizardViewModel model) {
        viewModel = model;
        view = new ImportWizardPage2View(viewModel);
        setContent(view);
        setHeaderText("Please select an import source.");
    }

    public void onEnteringPage(@Nonnull final Wizard wizard) {
        viewModel.validLabel().set("Please select an import source");
        // Reset to false so Next stays disabled until a path has been checked and found valid.
        viewModel.importPathValidationProperty().set(false);
        view.setSourceChooser();

        wizard.invalidProperty().unbind();
        wizard.invalidProperty().bind(viewModel.importPathValidationProperty().not());
    }
}
