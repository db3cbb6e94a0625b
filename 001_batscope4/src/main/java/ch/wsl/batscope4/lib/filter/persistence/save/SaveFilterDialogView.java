/*
 * A VBox whose layout is loaded from FXML with itself as the root. Its initialize method wires the
 * controls to the view model: the name text is bound both ways, the status label appears while the
 * name is invalid, the overwrite check box appears only when the name already exists, and the
 * check box's state drives the view model's overwrite flag.
 */
package ch.wsl.batscope4.lib.filter.persistence.save;

import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class SaveFilterDialogView extends VBox {

    private final SaveFilterDialogViewModel viewModel;

    @FXML
    private Label nameStatusLabel;
    @FXML
    private TextField nameTextField;
    @FXML
    private CheckBox overwriteCheckBox;

    public SaveFilterDialogView(@Nonnull final SaveFilterDialogViewModel viewModel,
                                @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        this.viewModel = viewModel;
        // loadRoot injects the @FXML fields and then calls initialize, which reads viewModel, so
        // viewModel has to be assigned first.
        FXMLLoaders.loadRoot(fxmlLoaderFactory.newFxmlLoader(), this);
    }

    @FXML
    private void initialize() {
        this.nameTextField.textProperty().bindBidirectional(viewModel.filterNameProperty());
        this.nameStatusLabel.visibleProperty().bind(Bindings.not(viewModel.filterNameValid()));
        this.overwriteCheckBox.visibleProperty().bind(viewModel.filterExists());
        // This binding runs one way, so the view model's overwrite flag follows the check box.
        // Setting the bound property directly would throw.
        this.viewModel.overwriteActiveProperty().bind(this.overwriteCheckBox.selectedProperty());
    }

    public SaveFilterDialogViewModel getViewModel() {
        return viewModel;
    }
}
