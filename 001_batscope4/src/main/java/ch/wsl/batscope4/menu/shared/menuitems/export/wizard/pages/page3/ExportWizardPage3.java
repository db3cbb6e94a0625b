/*
 * Wizard page that shows the exporter selection view. Each time the wizard enters it, the page
 * ties the wizard's invalid flag to the view model, so the user can move on only while the view
 * model reports selectable exporters.
 */
package ch.wsl.batscope4.menu.shared.menuitems.export.wizard.pages.page3;

import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.ExportWizardViewModel;

import javax.annotation.Nonnull;

import org.controlsfx.dialog.Wizard;
import org.controlsfx.dialog.WizardPane;

/**
 *
 * Page of the export wizard where the user selects an exporter.
 *
 */
public final class ExportWizardPage3 extends WizardPane {

    private final ExportWizardViewModel viewModel;

    public ExportWizardPage3(@Nonnull final ExportWizardViewModel model) {
        this.viewModel = model;
        ExportWizardPage3View view = new ExportWizardPage3View(viewModel);
        setContent(view);
        setHeaderText("Please select an exporter.");
    }

    public void onEnteringPage(@Nonnull final Wizard wizard) {
        // The invalid property belongs to the whole wizard, so the binding left by the previous
        // page is released before this page's condition takes over.
        wizard.invalidProperty().unbind();
        wizard.invalidProperty().bind(viewModel.hasSelectableExportersProperty().not());
    }

}
