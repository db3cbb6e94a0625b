/*
 * JavaFX view, loaded from FXML, that swaps in a file or directory chooser matching the selected
 * exporter's destination type and writes every chosen path to the view model. Each time the
 * selected exporter changes to a non-null value, a new chooser replaces the second child of this
 * box and the destination is marked invalid. The warning label is visible exactly while the view
 * model considers the destination invalid.
 */
package ch.wsl.batscope4.menu.shared.menuitems.export.wizard.pages.page4;

import ch.wsl.batscope4.api.exportimport.exporter.ExportDestinationType;
import ch.wsl.batscope4.menu.shared.menuitems.export.exporters.SelectableExporter;
import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.ExportWizardViewModel;
import ch.wsl.batscope4.util.gui.io.DestinationFileChooserHBox;
import ch.wsl.batscope4.util.gui.io.SourceDirectoryChooserHBox;

import java.nio.file.Path;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

/**
 *
 * View of the export destination page of the export wizard.
 *
 */
final class ExportWizardPage4View extends VBox {

    private final ExportWizardViewModel viewModel;
    @FXML
    private Label validLabel;

    ExportWizardPage4View(@Nonnull final ExportWizardViewModel model) {
        this.viewModel = model;
        FXMLLoaders.loadRoot(this);
    }

    @FXML
    private void initialize() {
        listen();
        bind();
    }

    private void bind() {
        validLabel.visibleProperty().bind(viewModel.isExportDestinationValidProperty().not());
    }

    private void listen() {

        // A change to null is ignored, so the previous chooser stays in place.
        viewModel.selectedExporterProperty().addListener(new ChangeListener<SelectableExporter>() {
            @Override
            public void changed(ObservableValue<? extends SelectableExporter> observable, SelectableExporter oldValue, SelectableExporter newValue) {
                if (newValue != null) {

                    ExportDestinationType type = newValue.getExportDestinationType();
                    addExportDestinationChooser(newValue, type);
                    // Marked invalid after the swap because the new chooser starts without a path
                    // of its own, so an earlier choice does not count for the new exporter.
                    viewModel.markExportDestinationAsInvalid();
                }
            }
        });
    }

    private void addExportDestinationChooser(final SelectableExporter newValue, final ExportDestinationType type) {
        switch (type) {
            case FILE:
                addFileChooserHBox(newValue);
                break;
            case DIRECTORY:
                addDirectoryChooserHBox();
                break;
            default:
                // Reached for any destination type other than FILE and DIRECTORY; the exception
                // propagates out of the change listener.
                throw new IllegalArgumentException("Unknown Export Destination Type " + type);
        }
    }

    private void addFileChooserHBox(final SelectableExporter selectedExporter) {
        String fileDescription = selectedExporter.getFileDescription();
        String fileExtension = selectedExporter.getFileExtension();
        DestinationFileChooserHBox fileChooserHBox = new DestinationFileChooserHBox("Please select a file as the export destination.",
                fileDescription, fileExtension);
        // The file chooser opens in the folder containing the stored export path, while the
        // directory chooser opens at the path itself. This assumes the stored path is non-null,
        // and getParent yields null for a path without a parent.
        fileChooserHBox.setInitialSourcePath(viewModel.batscope4ExportPathProperty().get().getParent());
        fileChooserHBox.pathProperty().addListener((observable, oldValue, newValue) -> viewModel.setBatScope4ExportPath(newValue));
        addSourceChooserHBox(fileChooserHBox);
    }

    private void addSourceChooserHBox(@Nonnull final HBox sourceChooserHBox) {
        // The FXML must give this box at least two children; index 1 is replaced each time, so
        // only one chooser is ever shown.
        getChildren().set(1, sourceChooserHBox);
    }

    private void addDirectoryChooserHBox() {
        SourceDirectoryChooserHBox directoryChooserHBox = new SourceDirectoryChooserHBox("Please select a directory as the export destination.");
        directoryChooserHBox.setInitialSourcePath(viewModel.batscope4ExportPathProperty().get());
        directoryChooserHBox.pathProperty().addListener((observable, oldValue, newValue) -> viewModel.setBatScope4ExportPath(newValue));
        addSourceChooserHBox(directoryChooserHBox);
    }

}
