/*
 * Lays out the destination picker from FXML. A combo box lists the view model's projects and is
 * bound both ways to its selected project. A new-project button opens a dialog, adds the resulting
 * project to the list and selects it.
 */
package ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.pages.page4;

import ch.wsl.batscope4.lib.ui.DialogFactory;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.ImportWizardViewModel;
import ch.wsl.batscope4.projectsview.bar.newproject.NewProjectDialog;
import ch.wsl.batscope4.projectsview.project.Project;

import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

final class ImportWizardPage4View extends VBox {


    private final DialogFactory dialogFactory;

    private final ImportWizardViewModel viewModel;

    @FXML
    private ComboBox<Project> importDestinationComboBox;

    ImportWizardPage4View(@Nonnull ImportWizardViewModel viewModel, @Nonnull DialogFactory dialogFactory) {
        this.viewModel = viewModel;
        this.dialogFactory = dialogFactory;
        // Assign both fields before this call: loading with this VBox as root injects
        // importDestinationComboBox and then runs initialize, which already reads viewModel.
        FXMLLoaders.loadRoot(this);
    }

    @FXML
    private void initialize() {
        importDestinationComboBox.setCellFactory(new ProjectComboBoxCellFactory());
        // The cell factory only covers the drop-down list, so the closed combo box needs its own
        // cell to render the chosen project the same way.
        importDestinationComboBox.setButtonCell(new ProjectComboBoxCellFactory.ProjectComboBoxCell());
        importDestinationComboBox.setItems(viewModel.getProjects());
        // Because the binding runs both ways, a pick made here is what ImportWizardPage4 checks
        // for validity, and a project set in the view model shows as selected.
        importDestinationComboBox.valueProperty().bindBidirectional(viewModel.selectedProjectProperty());
    }

    @FXML
    private void newProjectButtonAction() {
        NewProjectDialog newProjectDialog = dialogFactory.newNewProjectDialog();
        newProjectDialog.openWithoutProjectsViewDataEvent();

        Project project = newProjectDialog.getProject();
        // When the dialog yields no project, the list and the current selection are left
        // unchanged.
        if(project != null) {
            viewModel.addProject(project);
            // Selecting through the selection model also updates the view model's selected project
            // through the bidirectional binding.
            importDestinationComboBox.getSelectionModel().select(project);
        }


    }

}
