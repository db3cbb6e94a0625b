/*
 * Shows a file or directory chooser suited to the selected importer and hands each chosen path to
 * the view model for validation and storage. The page calls setSourceChooser on entry, which
 * rebuilds the chooser and puts it in place of the second child of the FXML layout. Path checks
 * are queued on a sequential executor, so they run off the JavaFX thread. The validation label
 * text is bound to the view model.
 */
package ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.pages.page2;

import ch.wsl.batscope4.api.exportimport.importer.ImportSourceType;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.importers.SelectableImporter;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.ImportWizardViewModel;
import ch.wsl.batscope4.util.gui.io.SourceDirectoryChooserHBox;
import ch.wsl.batscope4.util.gui.io.SourceFileChooserHBox;

import java.nio.file.Path;
import java.util.concurrent.Executor;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

import com.google.common.util.concurrent.MoreExecutors;

final class ImportWizardPage2View extends VBox {

    private final ImportWizardViewModel viewModel;

    /**
     * Checks the paths one after another, each on a new thread, so a later path is always checked
     * last.
     */
    private final Executor pathValidation = MoreExecutors.newSequentialExecutor(command -> new Thread(command).start());

    @FXML
    private Label validLabel;

    ImportWizardPage2View(@Nonnull final ImportWizardViewModel model) {
        viewModel = model;
        FXMLLoaders.loadRoot(this);
    }

    @FXML
    private void initialize() {
        validLabel.textProperty().bind(viewModel.validLabel());
    }

    public void setSourceChooser() {
        SelectableImporter selectableImporter = viewModel.getSelectedImporter();
        ImportSourceType type = selectableImporter.getImportSourceType();
        // FILE gets a chooser filtered by the importer's file description and extension, DIRECTORY
        // gets a plain directory chooser, and any other type is rejected.
        switch (type) {
            case FILE:
                addFileChooserHBox(selectableImporter);
                break;
            case DIRECTORY:
                addDirectoryChooserHBox();
                break;
            default:
                throw new IllegalArgumentException("Unknown Import Source Type " + type);
        }

    }

    private void validate(final Path path) {
        viewModel.validateImportPath(path);
        // The path is validated first and stored afterwards, both on the executor's thread rather
        // than the JavaFX thread.
        viewModel.setBatScope4ImportPath(path);
    }

    private void addFileChooserHBox(@Nonnull final SelectableImporter selectableImporter) {
        String fileDescription = selectableImporter.getFileDescription();
        String fileExtension = selectableImporter.getFileExtension();
        SourceFileChooserHBox fileChooserHBox = new SourceFileChooserHBox("Please select an import file.",
                                                                          fileDescription,
                                                                          fileExtension);
        // Starts from the path stored by an earlier validation, so leaving and re-entering the
        // page begins at the last chosen path.
        fileChooserHBox.setInitialSourcePath(viewModel.getBatScope4ImportPath());
        // Each path change is checked on a thread of its own after the previous one, so the UI is
        // not blocked while the path is checked.
        fileChooserHBox.pathProperty().addListener(obs -> {
            // The path is read when the task runs, not when it changed. After quick changes to A
            // and then B, both queued tasks may therefore check B.
            pathValidation.execute(() -> validate(fileChooserHBox.pathProperty().get()));
        });
        addSourceChooserHBox(fileChooserHBox);
    }

    private void addSourceChooserHBox(@Nonnull final HBox sourceChooserHBox) {
        // Index 1 replaces whatever chooser was there before; the FXML must supply at least two
        // children, or set throws.
        getChildren().set(1, sourceChooserHBox);
    }

    private void addDirectoryChooserHBox() {
        SourceDirectoryChooserHBox directoryChooserHBox = new SourceDirectoryChooserHBox("Please select an import directory.");
        directoryChooserHBox.setInitialSourcePath(viewModel.getBatScope4ImportPath());
        directoryChooserHBox.pathProperty().addListener(obs -> {
            pathValidation.execute(() -> validate(directoryChooserHBox.pathProperty().get()));
        });

        addSourceChooserHBox(directoryChooserHBox);
    }
}
