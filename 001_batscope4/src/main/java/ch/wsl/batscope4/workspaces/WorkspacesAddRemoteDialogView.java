/*
 * Form for a remote database workspace, loaded from FXML, with fields for host, port, database,
 * user and password. A listener keeps the port field to digits and marks out-of-range ports in
 * red. validBinding reports when the form can be submitted, and getRemotePath turns the fields
 * into a workspace path through WorkspacesManager.Remote.
 */
package ch.wsl.batscope4.workspaces;

import ch.wsl.batscope4.lib.config.workspaces.WorkspacesManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;

import java.nio.file.Path;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.fxml.FXML;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;
import org.drombler.commons.fx.fxml.FXMLLoaders;

/**
 * Dialog to add connection details for a new remote server dialog.
 */
public final class WorkspacesAddRemoteDialogView extends VBox {

    @FXML
    private TextField hostField;
    @FXML
    private TextField portField;
    @FXML
    private TextField dbField;
    @FXML
    private TextField userField;
    @FXML
    private PasswordField passField;

    public WorkspacesAddRemoteDialogView(@Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        // The @FXML fields are null until loadRoot has injected them, so the listener below can
        // only be added after this call.
        FXMLLoaders.loadRoot(fxmlLoaderFactory.newFxmlLoader(), this);

        // only digits are allowed in the port field, ports out of range are marked red
        portField.textProperty().addListener((obs, prev, value) -> {
            String curr = value;
            if (!curr.matches("\\d*")) {
                // Setting the stripped text fires this listener again with the cleaned value, for
                // example "54a32" becomes "5432". In the current call curr still holds the raw
                // text, so the range check below is skipped and the nested call colours the field.
                portField.setText(curr.replaceAll("\\D", ""));
            }
            if (curr.matches("\\d+")) {
                int port = Integer.parseInt(curr);
                // For example, 70000 turns the text red and 5432 clears the style; an empty field
                // keeps whatever style it last had.
                portField.setStyle(1 <= port && port <= 65535 ? "" : "-fx-text-fill: red");
            }
        });
    }

    public BooleanBinding validBinding() {
        // The dependencies leave out passField, so the password is optional and typing in it does
        // not re-evaluate the binding.
        return Bindings.createBooleanBinding(() -> {
                if (StringUtils.isBlank(hostField.getText())
                        || StringUtils.isBlank(portField.getText())
                        || StringUtils.isBlank(userField.getText())
                        || StringUtils.isBlank(dbField.getText())) {
                    return false;
                }
                // The blank check above is what keeps an empty port out of parseInt.
                int port = Integer.parseInt(portField.getText());
                return 1 <= port && port <= 65535;
            }, hostField.textProperty(), portField.textProperty(), userField.textProperty(), dbField.textProperty()
        );
    }

    /**
     * Should only be called once validBinding is true, because an empty port field makes
     * Integer.parseInt throw NumberFormatException.
     */
    public Path getRemotePath() {
        return new WorkspacesManager.Remote(
                hostField.getText(),
                Integer.parseInt(portField.getText()),
                userField.getText(),
                passField.getText(),
                dbField.getText()
        ).getPath();
    }
}
