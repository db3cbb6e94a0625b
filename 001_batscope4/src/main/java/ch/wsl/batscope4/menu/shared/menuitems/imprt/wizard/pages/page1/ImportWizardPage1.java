/*
 * Hosts the importer-choice view as the first wizard page. Each time the page is entered, it marks
 * the wizard invalid only when the view model reports no importer, so moving on needs at least
 * one.
 */
package ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.pages.page1;

import ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.ImportWizardViewModel;

import javax.annotation.Nonnull;

import org.controlsfx.dialog.Wizard;
import org.controlsfx.dialog.WizardPane;

public final class ImportWizardPage1 extends WizardPane {

    private final ImportWizardViewModel viewModel;

    public ImportWizardPage1(@Nonnull final ImportWizardViewModel model) {
        this.viewModel = model;
        ImportWizardPage1View view = new ImportWizardPage1View(viewModel);
        setContent(view);
        setHeaderText("Please select an importer.");
    }

    public void onEnteringPage(@Nonnull final Wizard wizard) {
        // Later pages bind the invalid property. It must be unbound here, because setting a bound
        // JavaFX property throws.
        wizard.invalidProperty().unbind();

        boolean hasNoImporter = viewModel.hasNoImporter();
        wizard.setInvalid(hasNoImporter);
    }
}
