/*
 * Hosts the collection-selection view as the third wizard page. On entry it keeps the wizard
 * invalid while fewer than one import candidate is selected, and it refreshes the metadata
 * controls for the current importer.
 */
package ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.pages.page3;

import ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.ImportWizardViewModel;

import javax.annotation.Nonnull;

import org.controlsfx.dialog.Wizard;
import org.controlsfx.dialog.WizardPane;

public final class ImportWizardPage3 extends WizardPane {

    private final ImportWizardPage3View view;
    private final ImportWizardViewModel viewModel;

    public ImportWizardPage3(@Nonnull final ImportWizardViewModel model) {
        viewModel = model;
        view = new ImportWizardPage3View(viewModel);
        setContent(view);
        setHeaderText("Please select collections to import.");
    }

    public void onEnteringPage(@Nonnull final Wizard wizard) {
        // Unbinds first because the previous page left its own binding on this property.
        wizard.invalidProperty().unbind();
        wizard.invalidProperty().bind(viewModel.numberOfSelectedImportCandidatesProperty().lessThan(1));
        // meta data controls depend on the currently selected importer
        view.metaGeneratorPluginCheck();
    }

}
