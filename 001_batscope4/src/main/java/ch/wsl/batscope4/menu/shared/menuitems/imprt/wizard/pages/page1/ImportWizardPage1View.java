/*
 * Builds the importer-choice view from FXML, with one radio button per view-model importer, all in
 * one toggle group. Each importer's selected property is bound to its button. A toggle-change
 * listener fills the description, author and version labels from the importer that the view model
 * reports as selected. Initialization binds, listens, creates the buttons and then selects the
 * first one, so the labels are already filled when the view first shows.
 */
package ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.pages.page1;

import ch.wsl.batscope4.menu.shared.menuitems.imprt.importers.SelectableImporter;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.ImportWizardViewModel;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

class ImportWizardPage1View extends BorderPane {

    private final ImportWizardViewModel viewModel;

    @FXML
    private Label authorLabel;
    @FXML
    private Label descriptionLabel;
    @FXML
    private ToggleGroup methodToggleGroup;
    @FXML
    private VBox selectionVBox;
    @FXML
    private Label validLabel;
    @FXML
    private Label versionLabel;

    ImportWizardPage1View(@Nonnull final ImportWizardViewModel model) {
        this.viewModel = model;
        FXMLLoaders.loadRoot(this);
    }

    @FXML
    private void initialize() {
        bind();
        listen();
        setRadioButtons();
        selectFirstIfNotAbsent();
    }

    private void bind() {
        // The label takes layout space only while the toggle group is empty, which is when no
        // importer is offered.
        validLabel.managedProperty().bind(Bindings.isEmpty(methodToggleGroup.getToggles()));
    }

    private void listen() {
        methodToggleGroup.selectedToggleProperty()
                         .addListener((o, oldValue, newValue) -> {
                             // Reads the selection through the view model instead of using
                             // newValue; the bindings made in setRadioButtons are what connect the
                             // two.
                             SelectableImporter selectedMethod = viewModel.getSelectedImporter();
                             descriptionLabel.setText(selectedMethod.getDescription());
                             authorLabel.setText(selectedMethod.getAuthor());
                             versionLabel.setText(selectedMethod.getVersion());
                         });
    }

    private void setRadioButtons() {
        methodToggleGroup.getToggles()
                         .clear();
        List<SelectableImporter> importers = viewModel.getSelectableImporters();
        importers.forEach(m -> {
            RadioButton radioButton = new RadioButton(m.getName());
            radioButton.setToggleGroup(methodToggleGroup);
            radioButton.setPadding(new Insets(5, 0, 5, 0));
            // One-way binding: the button drives the importer's flag, so the flag can no longer be
            // set directly.
            m.selectedProperty()
             .bind(radioButton.selectedProperty());
            selectionVBox.getChildren()
                         .add(radioButton);
        });
    }

    private void selectFirstIfNotAbsent() {
        // With no importers nothing is selected, and the labels keep their FXML text.
        if (!methodToggleGroup.getToggles()
                              .isEmpty()) {
            methodToggleGroup.getToggles()
                             .get(0)
                             .setSelected(true);
        }
    }
}
