/*
 * Second wizard page: it shows a summary of the chosen entity and how many of its items are
 * selected.
 */
package ch.wsl.batscope4.menu.shared.menuitems.export.wizard.pages.page2;

import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.ExportWizardViewModel;

import javax.annotation.Nonnull;

import org.controlsfx.dialog.Wizard;
import org.controlsfx.dialog.WizardPane;

public final class ExportWizardPage2 extends WizardPane {

    private final ExportWizardViewModel viewModel;

    public ExportWizardPage2(@Nonnull final ExportWizardViewModel viewModel) {
        this.viewModel = viewModel;

        ExportWizardPage2View view = new ExportWizardPage2View(this.viewModel);
        this.setContent(view);

        this.setHeaderText("Overview.");
    }

    public final void onEnteringPage(@Nonnull final Wizard wizard) {
        wizard.invalidProperty().unbind();
        // Replaces the first page's rule: the wizard is invalid while the count in the view model
        // is below 1, so with 0 selected items the wizard cannot go on.
        wizard.invalidProperty().bind(viewModel.numberOfSelectedEntitiesProperty().lessThan(1));
    }

}
