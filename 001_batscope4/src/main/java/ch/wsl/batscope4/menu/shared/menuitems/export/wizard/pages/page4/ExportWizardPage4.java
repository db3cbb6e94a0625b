/*
 * Wizard page that hosts the export destination view. On entry it keeps the wizard invalid until
 * the view model reports a valid export destination.
 */
package ch.wsl.batscope4.menu.shared.menuitems.export.wizard.pages.page4;

import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.ExportWizardViewModel;

import javax.annotation.Nonnull;

import org.controlsfx.dialog.Wizard;
import org.controlsfx.dialog.WizardPane;

/**
 *
 * Page of the export wizard where the user selects the export destination.
 *
 */
public class ExportWizardPage4 extends WizardPane {

    private final ExportWizardViewModel viewModel;

    public ExportWizardPage4(@Nonnull final ExportWizardViewModel model) {
        this.viewModel = model;
        ExportWizardPage4View view = new ExportWizardPage4View(viewModel);
        setContent(view);
        setHeaderText("Please select an export target.");
    }

    public final void onEnteringPage(@Nonnull final Wizard wizard) {
        // The invalid property is shared by every page of the wizard, so the previous page's
        // binding is dropped before this one is set.
        wizard.invalidProperty().unbind();
        wizard.invalidProperty().bind(viewModel.isExportDestinationValidProperty().not());
    }

}
