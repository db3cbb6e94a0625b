/*
 * JavaFX view, loaded with itself as the FXML root, that lists the exporters for the selected
 * export entity as radio buttons and shows details of the chosen one. When the view model's
 * selected entity changes, the buttons are rebuilt and the first is selected. That selection fires
 * the toggle listener, which refreshes the view model's selected exporter and fills the detail
 * labels. The view writes the hasSelectableExporters flag itself, and that flag switches between
 * the "no plugins" box and the plugin pane.
 */
package ch.wsl.batscope4.menu.shared.menuitems.export.wizard.pages.page3;

import ch.wsl.batscope4.menu.shared.menuitems.export.exporters.SelectableExporter;
import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.ExportWizardViewModel;
import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.entities.SelectableExportEntity;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

/**
 *
 * View of the exporter selection page of the export wizard.
 *
 */
class ExportWizardPage3View extends StackPane { // NOPMD

    /**
     * One group for all exporter buttons, so at most one can be selected; it is emptied and
     * refilled on each entity change.
     */
    private final ToggleGroup methodToggleGroup = new ToggleGroup();
    private final ExportWizardViewModel viewModel;
    @FXML
    private Label authorLabel;
    @FXML
    private Label descriptionLabel;
    @FXML
    private Label exportDestinationTypeLabel;
    @FXML
    private VBox noPluginsVBox;
    @FXML
    private BorderPane pluginsBorderPane;
    @FXML
    private VBox selectionVBox;
    @FXML
    private Label sourceDescriptionLabel;
    @FXML
    private Label versionLabel;

    ExportWizardPage3View(@Nonnull final ExportWizardViewModel model) {
        this.viewModel = model;
        FXMLLoaders.loadRoot(this);
    }

    @FXML
    private void initialize() {
        // FXMLLoader calls this after injection, so the @FXML labels and boxes used by bind and
        // listen are non-null here.
        bind();
        listen();
    }

    private void bind() {
        // The two bindings are complementary, so exactly one of the "no plugins" box and the
        // plugin pane is visible at a time.
        noPluginsVBox.visibleProperty().bind(viewModel.hasSelectableExportersProperty().not());
        pluginsBorderPane.visibleProperty().bind(viewModel.hasSelectableExportersProperty());
    }

    private void listen() {
        listenForSelectedExportEntityPropertyChange();
        listenForSelectedTogglePropertyChange();
    }

    private void listenForSelectedTogglePropertyChange() {
        // Fires both on a user click and when selectFirst selects a button programmatically.
        methodToggleGroup.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            // Must run before setExporterInformation, which reads selectedExporterProperty and
            // would otherwise show the previous exporter.
            viewModel.refreshSelectedExporter();
            setExporterInformation();
        });
    }

    private void setExporterInformation() {
        SelectableExporter selectedExporter = viewModel.selectedExporterProperty().get();
        // With no selected exporter the labels keep their earlier text rather than being cleared.
        if (selectedExporter != null) {
            descriptionLabel.setText(selectedExporter.getDescription());
            authorLabel.setText(selectedExporter.getAuthor());
            versionLabel.setText(selectedExporter.getVersion());
            exportDestinationTypeLabel.setText(selectedExporter.getExportDestinationType().getName());
            sourceDescriptionLabel.setText(selectedExporter.getSourceDescription());
        }

    }

    private void listenForSelectedExportEntityPropertyChange() {
        viewModel.selectedExportEntityProperty().addListener((ChangeListener<SelectableExportEntity>) (observable, oldValue, newValue) -> {
            List<SelectableExporter> exporters = viewModel.getSelectableExporters();
            // The empty check also guards selectFirst, which needs at least one button; with no
            // exporters the old buttons are not rebuilt.
            if (exporters.isEmpty()) {
                viewModel.setHasSelectableExporters(false);
            } else {
                // Buttons are built before the flag turns true, so the plugin pane becomes visible
                // already populated.
                setRadioButtons(exporters);
                viewModel.setHasSelectableExporters(true);
            }

        });
    }

    private void setRadioButtons(@Nonnull final Iterable<SelectableExporter> exporters) {
        // Group and box are both cleared so buttons from the previous entity neither stay on
        // screen nor stay in the same exclusive group as the new ones.
        methodToggleGroup.getToggles().clear();
        selectionVBox.getChildren().clear();
        exporters.forEach(e -> {
            RadioButton radioButton = new RadioButton(e.getName());
            radioButton.setToggleGroup(methodToggleGroup);
            radioButton.setPadding(new Insets(5, 0, 5, 0));
            // One-way binding: the exporter's flag mirrors its button, and setting that flag
            // directly while bound would throw.
            e.selectedProperty().bind(radioButton.selectedProperty());
            selectionVBox.getChildren().add(radioButton);
        });
        selectFirst();
    }

    private void selectFirst() {
        // Precondition: the group has at least one toggle, otherwise get(0) throws
        // IndexOutOfBoundsException. Selecting it updates the group's selected toggle and so
        // triggers the toggle listener.
        methodToggleGroup.getToggles().get(0).setSelected(true);
    }

}
