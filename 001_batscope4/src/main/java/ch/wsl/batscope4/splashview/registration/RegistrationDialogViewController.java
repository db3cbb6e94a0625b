/*
 * Links the registration form's text fields and status labels to a RegistrationDialogViewModel.
 * Text flows one way from the fields into the model, and each status label is visible while its
 * value is invalid.
 */
package ch.wsl.batscope4.splashview.registration;

import ch.wsl.batscope4.api.util.PlatformUtils;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

import javax.annotation.Nonnull;

public final class RegistrationDialogViewController {
    @FXML
    private Label emailStatusLabel;
    @FXML
    private TextField emailTextField;
    @FXML
    private Label keyStatusLabel;
    @FXML
    private TextField keyTextField;
    @FXML
    private Label nameStatusLabel;
    @FXML
    private TextField nameTextField;
    private RegistrationDialogViewModel viewModel;

    @FXML
    private void initialize() {
        // The focus request is handed to PlatformUtils to run on the FX application thread, so the
        // name field is ready for typing.
        PlatformUtils.runOnFxApplicationThread(() -> nameTextField.requestFocus());
    }

    public RegistrationDialogViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(@Nonnull final RegistrationDialogViewModel viewModel) {
        this.viewModel = viewModel;
        // Binding happens here rather than in initialize because the model arrives only after FXML
        // loading has injected the fields.
        bind();
    }

    private void bind() {
        // While these one-way binds are in place, the model's properties follow the fields, and
        // setting them directly would throw.
        viewModel.nameProperty().bind(nameTextField.textProperty());
        viewModel.emailProperty().bind(emailTextField.textProperty());
        viewModel.keyProperty().bind(keyTextField.textProperty());
        nameStatusLabel.visibleProperty().bind(Bindings.not(viewModel.nameValid()));
        emailStatusLabel.visibleProperty().bind(Bindings.not(viewModel.emailValid()));
        keyStatusLabel.visibleProperty().bind(Bindings.not(viewModel.keyValid()));
    }
}
