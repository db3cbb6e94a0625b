/*
 * Lays out the first wizard page from FXML: one radio button per selectable export entity, in the
 * view model's list order, all in one toggle group so at most one is on. Each entity's selected
 * flag follows its button. Any change of the chosen toggle asks the view model to refresh its
 * chosen entity.
 */
package ch.wsl.batscope4.menu.shared.menuitems.export.wizard.pages.page1;

import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.ExportWizardViewModel;
import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.entities.SelectableExportEntity;

import java.util.List;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.VBox;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public class ExportWizardPage1View extends VBox {

    private final ToggleGroup methodToggleGroup = new ToggleGroup();
    private final ExportWizardViewModel viewModel;
    @FXML
    private VBox exportEntitiesVBox;
    @FXML
    private Label validLabel;

    public ExportWizardPage1View(final ExportWizardViewModel viewModel) {
        this.viewModel = viewModel;

        FXMLLoaders.loadRoot(this);
    }

    @FXML
    private void initialize() {
        this.setRadioButtons();

        this.bind();

        this.listen();
    }

    private void listen() {
        methodToggleGroup.selectedToggleProperty().addListener((observable, oldValue, newValue) -> viewModel.refreshSelectedExportEntity());
    }

    private void bind() {
        validLabel.visibleProperty().bind(viewModel.exportEntitySelectedProperty().not());
    }

    private void setRadioButtons() {
        methodToggleGroup.getToggles().clear();
        ObservableList<Node> children = exportEntitiesVBox.getChildren();

        List<SelectableExportEntity> selectableExportEntities = viewModel.getSelectableExportEntities();
        selectableExportEntities.forEach(e -> {
            RadioButton radioButton = new RadioButton(e.getName());
            radioButton.setToggleGroup(methodToggleGroup);
            // One-way binding: the entity's flag changes only through its button, and setting it
            // directly fails while it is bound.
            e.selectedProperty().bind(radioButton.selectedProperty());
            children.add(radioButton);
        });
    }

}
