/*
 * FXML-backed view for the first page: a source path chooser, a status label and a table listing
 * the view model's project errors. The constructor loads the FXML layout with this object as its
 * root, and that load fills the annotated fields before initialize runs, so they must not be
 * touched earlier. Each path change in the chooser is handed to the view model's loader.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.pages.page1;

import ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.BatScope3ImportWizardViewModel;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.BatScope3ProjectError;
import ch.wsl.batscope4.util.gui.io.SourceFileChooserHBox;

import java.nio.file.Path;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class BatScope3ImportWizardPage1View extends VBox {

    private final BatScope3ImportWizardViewModel viewModel;

    @FXML
    private SourceFileChooserHBox batScope3SourceFileChooserHBox;

    @FXML
    private Label errorStatusLabel;

    @FXML
    private TableView<BatScope3ProjectError> errorsTableView;

    @FXML
    private TableColumn<BatScope3ProjectError, String> messageTableColumn;

    @FXML
    private TableColumn<BatScope3ProjectError, String> pathTableColumn;

    public BatScope3ImportWizardPage1View(@Nonnull final BatScope3ImportWizardViewModel viewModel) {
        this.viewModel = viewModel;

        FXMLLoaders.loadRoot(this);
    }

    @FXML
    private void initialize() {
        // The string keys name bean properties of the error type, which are looked up by
        // reflection; a renamed getter leaves the column blank instead of failing at compile time.
        pathTableColumn.setCellValueFactory(new PropertyValueFactory<>("projectPath"));
        messageTableColumn.setCellValueFactory(new PropertyValueFactory<>("errorMessage"));

        // The table shows the view model's own list, so errors added to or removed from it appear
        // without further wiring.
        errorsTableView.setItems(viewModel.getBatScope3ProjectErrors());

        // The text depends only on whether the chooser holds a path: a null path gives the prompt
        // to choose an application, and any non-null path gives the continue message.
        errorStatusLabel.textProperty().bind(Bindings.when(batScope3SourceFileChooserHBox.pathProperty().isNull())
                .then("No BatScope 3 projects loaded. Please choose an BatScope 3 application.")
                .otherwise("No errors detected. Please press \"Next\" to continue."));

        // The initial path is set before the listener is attached, so any change it makes to the
        // path property reaches no listener yet.
        batScope3SourceFileChooserHBox.setInitialSourcePath(viewModel.getBatScope3AppPath());
        // Every later change, including one back to null, is passed to the view model's loader as
        // the new value.
        batScope3SourceFileChooserHBox.pathProperty()
                .addListener((ChangeListener<Path>) (observable, oldValue, newValue) -> viewModel.loadBatScope3App(newValue));
    }


}
