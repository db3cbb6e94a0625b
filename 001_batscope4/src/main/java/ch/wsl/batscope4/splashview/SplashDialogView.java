/*
 * Shows a modal registration reminder over the primary stage and acts on the button the user
 * picks. show() builds the dialog from an FXML view, adds four buttons, blocks until the dialog
 * closes, and passes the chosen button's ButtonData to handleResult. OTHER opens a prefilled email
 * draft through HostServices, LEFT opens RegistrationDialogView with the shared credentials
 * manager, RIGHT exits the JavaFX platform, and NO (register later) does nothing.
 */
package ch.wsl.batscope4.splashview;

import ch.wsl.batscope4.api.Versionable;
import ch.wsl.batscope4.lib.config.credentials.CredentialsConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.splashview.registration.RegistrationDialogView;

import com.google.common.escape.Escaper;
import com.google.common.net.UrlEscapers;

import java.util.Optional;

import javafx.application.HostServices;
import javafx.application.Platform;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogPane;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class SplashDialogView {
    private final Versionable batScopeVersion;
    private final CredentialsConfigManager credentialsConfigManager;
    /**
     * handleResult switches on the ButtonData of each button type, so the four types must keep
     * distinct values; changing one here changes which action that button triggers.
     */
    private final ButtonType enterButtonType = new ButtonType("Enter Registration Key", ButtonBar.ButtonData.LEFT);
    private final FxmlLoaderFactory fxmlLoaderFactory;
    private final ButtonType laterButtonType = new ButtonType("Register later", ButtonBar.ButtonData.NO);
    private final Stage owner;
    private final ButtonType quitButtonType = new ButtonType("Quit", ButtonBar.ButtonData.RIGHT);
    private final ButtonType sendButtonType = new ButtonType("Send Registration Email", ButtonBar.ButtonData.OTHER);
    private final HostServices services;

    public SplashDialogView(@Nonnull final Stage primaryStage, @Nonnull final Versionable version,
            @Nonnull final HostServices hostServices,
            @Nonnull final CredentialsConfigManager credentialsConfigManager,
            @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        this.fxmlLoaderFactory = fxmlLoaderFactory;
        this.credentialsConfigManager = credentialsConfigManager;
        batScopeVersion = version;
        owner = primaryStage;
        services = hostServices;
    }

    public void show() {
        // Nothing is shown unless the owner stage is already on screen, so a call made before then
        // does nothing at all.
        if (!owner.isShowing()) {
            return;
        }
        Dialog<ButtonType> dialog = new Dialog<>();
        dialog.setTitle("Registration Reminder");

        // Every call takes a fresh loader from the factory, so each show builds new content.
        final AnchorPane root = FXMLLoaders.load(fxmlLoaderFactory.newFxmlLoader(), getClass());
        dialog.getDialogPane().setContent(root);
        dialog.initOwner(owner);

        // Add all Buttons to the 'ButtonBar'
        DialogPane pane = dialog.getDialogPane();
        pane.getButtonTypes().setAll(sendButtonType, enterButtonType, laterButtonType, quitButtonType);
        // Blocks until the dialog closes; an empty result means handleResult is never called.
        Optional<ButtonType> result = dialog.showAndWait();
        result.ifPresent(c -> handleResult(c.getButtonData()));
    }

    private void handleResult(@Nonnull final ButtonBar.ButtonData buttonData) {
        switch (buttonData) {
            case OTHER:
                sendRegistrationEmail();
                break;
            case LEFT:
                openRegistrationDialog();
                break;
            case RIGHT:
                Platform.exit();
                break;
            // NO, from the register-later button, ends here and lets the application carry on
            // unchanged.
            default:
                break;
        }
    }

    private void openRegistrationDialog() {
        RegistrationDialogView view = new RegistrationDialogView(owner, credentialsConfigManager);
        view.open();
    }

    private void sendRegistrationEmail() {
        String displayVersion = batScopeVersion.fullFormatted();
        String subject = "Registration of BatScope " + displayVersion;
        String body = "Dear BatScope administrators\r\n" + "\r\n" + "I would like to register my version of BatScope "
                + displayVersion + ".\r\n" + "\r\n"
                + "My name is - FILL IN YOUR NAME HERE! => : \r\nMy email address is - FILL IN YOUR EMAIL ADDRESS HERE! => : \r\n"
                + "\r\n" + "Please send me a registration key.\r\n" + "\r\n" + "Yours sincerely,\r\n";
        // The fragment escaper percent-encodes the spaces and CR LF pairs, so the subject and the
        // multi-line body stay inside one mailto URI; for example, a space becomes %20.
        Escaper escaper = UrlEscapers.urlFragmentEscaper();
        String mailto = "mailto:registration@mail.example?subject=" + escaper.escape(subject) + "&body="
                + escaper.escape(body);
        // Hands the URI to the platform, which opens it with whatever handles mailto links on the
        // desktop.
        services.showDocument(mailto);
    }
}
