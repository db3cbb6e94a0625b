/*
 * Runs the key-entry dialog and stores the user once valid input is confirmed. The constructor
 * sets the title, buttons, result converter and FXML content once. open() attaches a fresh view
 * model, keeps OK disabled until name, email and key all validate, and waits for the user. On OK,
 * showSuccess registers the user with CredentialsConfigManager and then shows a confirmation.
 */
package ch.wsl.batscope4.splashview.registration;

import ch.wsl.batscope4.lib.config.credentials.CredentialsConfigManager;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class RegistrationDialogView {
    private final RegistrationDialogViewController controller;
    private final Dialog<RegistrationDialogViewModel> dialog = new Dialog<>();
    private final CredentialsConfigManager manager;
    private final Stage owner;

    public RegistrationDialogView(@Nonnull final Stage owner, @Nonnull final CredentialsConfigManager manager) {
        this.owner = owner;
        this.manager = manager;
        dialog.setTitle("Registration");
        dialog.setHeaderText(
                "Please enter the name, email address and key exactly as received by the registration email.");
        dialog.setGraphic(new FontAwesomeIconView(FontAwesomeIcon.KEY));
        initButtonTypes();
        // The converter reads controller only when a button is pressed, so it can be installed
        // before loadDialogContent assigns that field.
        initResultConverter();
        controller = loadDialogContent();
    }

    private RegistrationDialogViewController loadDialogContent() {
        final FXMLLoader loader = new FXMLLoader();
        final Node root = FXMLLoaders.load(loader, getClass());
        dialog.getDialogPane().setContent(root);
        // The controller exists only after load has run, so it is read back from the loader here.
        return loader.getController();
    }

    private void initButtonTypes() {
        final DialogPane pane = dialog.getDialogPane();
        pane.getButtonTypes().setAll(ButtonType.OK, ButtonType.CANCEL);
    }

    private void initResultConverter() {
        dialog.setResultConverter((final ButtonType dialogButton) -> {
            if (dialogButton == ButtonType.OK) {
                // Returning the view model is what makes the Optional in open() non-empty; Cancel
                // returns null, which gives an empty result.
                return controller.getViewModel();
            }
            return null;
        });
    }

    public void open() {
        final RegistrationDialogViewModel viewModel = new RegistrationDialogViewModel();
        dialog.initOwner(owner);
        final Node okButton = dialog.getDialogPane().lookupButton(ButtonType.OK);
        // The binding re-evaluates as the user types, so OK becomes enabled only when
        // registrationInputValid turns true.
        okButton.disableProperty().bind(Bindings.not(viewModel.registrationInputValid()));
        controller.setViewModel(viewModel);
        final Optional<RegistrationDialogViewModel> result = dialog.showAndWait();
        result.ifPresent(this::showSuccess);
    }

    private void showSuccess(@Nonnull final RegistrationDialogViewModel viewModel) {
        // The user is registered before the alert appears, so dismissing the alert right away does
        // not undo the registration.
        manager.registerUser(viewModel.toUser());
        final Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.initOwner(owner);
        alert.setTitle("Registration successful");
        alert.setGraphic(new FontAwesomeIconView(FontAwesomeIcon.CHECK));
        alert.setHeaderText("Thank you for registering BatScope 4.");
        alert.showAndWait();
    }
}
