/*
 * FXML controller for the new-category dialog content. It links the name field and the error label
 * to a view model.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.categories.dialog;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

public final class NewCategoryDialogViewController {

    private NewCategoryDialogViewModel contentViewModel;

    @FXML
    private Label nameStatusLabel;
    @FXML
    private TextField nameTextField;

    public NewCategoryDialogViewModel getViewModel() {
        return contentViewModel;
    }

    /**
     * Call after FXML injection. The text field binds both ways, so typing updates the model's
     * name, and the label shows only while the name is invalid.
     */
    public void setViewModel(final NewCategoryDialogViewModel viewModel) {
        this.contentViewModel = viewModel;
        bindNameNodes();
    }

    private void bindNameNodes() {
        nameTextField.textProperty().bindBidirectional(contentViewModel.categoryNameProperty());
        nameStatusLabel.visibleProperty().bind(Bindings.not(contentViewModel.categoryValidObservable()));
    }
}
