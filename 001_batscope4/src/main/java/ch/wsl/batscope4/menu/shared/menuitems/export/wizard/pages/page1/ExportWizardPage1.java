/*
 * First wizard page: it shows the entity choice and lets the wizard go on only once an export
 * entity is chosen.
 */
package ch.wsl.batscope4.menu.shared.menuitems.export.wizard.pages.page1;

import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.ExportWizardViewModel;

import javax.annotation.Nonnull;

import org.controlsfx.dialog.Wizard;
import org.controlsfx.dialog.WizardPane;

public final class ExportWizardPage1 extends WizardPane {

    private final ExportWizardViewModel viewModel;

    public ExportWizardPage1(@Nonnull final ExportWizardViewModel viewModel) {
        this.viewModel = viewModel;

        ExportWizardPage1View view = new ExportWizardPage1View(this.viewModel);
        this.setContent(view);

        this.setHeaderText("Please select an export entity.");
    }

    public void onEnteringPage(@Nonnull final Wizard wizard) {
        // Each page binds the wizard's shared invalid flag to its own rule on entering, so the
        // previous page's binding is dropped first. Here the flag stays true until an entity is
        // selected.
        wizard.invalidProperty().unbind();
        wizard.invalidProperty().bind(viewModel.exportEntitySelectedProperty().not());
    }

}
