/*
 * Builds the destination-project step of the import wizard. The constructor shows an
 * ImportWizardPage4View over the shared view model. onEnteringPage ties the wizard's invalid flag
 * to the view model's selected project, so the wizard stays marked invalid until a project that is
 * not disabled is chosen.
 */
package ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.pages.page4;

import ch.wsl.batscope4.lib.ui.DialogFactory;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.ImportWizardViewModel;
import ch.wsl.batscope4.projectsview.project.Project;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;

import javax.annotation.Nonnull;

import org.controlsfx.dialog.Wizard;
import org.controlsfx.dialog.WizardPane;

public final class ImportWizardPage4 extends WizardPane {

    private final ImportWizardViewModel viewModel;

    public ImportWizardPage4(@Nonnull ImportWizardViewModel model, @Nonnull DialogFactory dialogFactory) {

        this.viewModel = model;
        ImportWizardPage4View view = new ImportWizardPage4View(viewModel, dialogFactory);
        this.setContent(view);
        this.setHeaderText("Please select a destination project.");
    }

    @Override
    public void onEnteringPage(Wizard wizard) {
        //Unbind previous property (even if empty)
        wizard.invalidProperty().unbind();

        // The binding lists only projectProperty as a dependency. A change to the selected
        // project's own disable flag, while that project stays selected, therefore does not
        // recompute the invalid flag.
        ObjectProperty<Project> projectProperty = viewModel.selectedProjectProperty();

        // the page is invalid while no enabled project is selected
        wizard.invalidProperty().bind(Bindings.createBooleanBinding(()-> {
                    return projectProperty.get() == null || projectProperty.get().disableProperty().get();},
                projectProperty));

    }
}
