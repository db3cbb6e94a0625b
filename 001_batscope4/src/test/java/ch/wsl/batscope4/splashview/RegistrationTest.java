/*
 * Drives the running program's registration reminder (Help > Register...) and checks its key
 * dialog, the mail link it hands to the desktop, and how stored credentials are read back. Each UI
 * test reopens the reminder through reminder(), which finds the dialog by one of its buttons.
 * Field edits and assertions on dialog nodes run inside Program.onFx, so they happen on the FX
 * thread. The last test builds a Credentials object directly, with no UI, and checks that a key
 * that does not match leaves the manager unregistered.
 */
package ch.wsl.batscope4.splashview;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.credentials.CredentialsConfigFactory;
import ch.wsl.batscope4.lib.config.credentials.CredentialsConfigManager;
import ch.wsl.batscope4.lib.config.jaxb.model.Credentials;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Ui;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The registration reminder (Help > Register...), its key dialog, whose offline
 * key check stays in force, and the registration e-mail.
 */
class RegistrationTest {

    /**
     * Program.start returns the already running context when another test class started it, so all
     * UI tests of the JVM share one program and one main window.
     */
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    /**
     * The reminder is recognised by its "Send Registration Email" button rather than by its header
     * text, and Ui.dialog waits until that dialog appears after the menu item fires.
     */
    private static DialogPane reminder() throws Exception {
        Ui.menu("Help", "Register...");
        return Ui.dialog(p -> p.getButtonTypes().stream().anyMatch(b -> b.getText().equals("Send Registration Email")));
    }

    /**
     * Node.lookup gives null for an id it cannot find, so a mistyped id ends in a
     * NullPointerException rather than in false.
     */
    private static boolean shows(DialogPane pane, String label) {
        return pane.lookup(label).isVisible();
    }

    @Test
    void keyDialogRefusesAWrongKey() throws Exception {
        // Pressing "Enter Registration Key" replaces the reminder with the key dialog, which the
        // next line waits for by its instruction text.
        Ui.press(reminder(), "Enter Registration Key");
        DialogPane pane = Ui.dialog("Please enter the name, email address and key exactly as received by the registration email.");
        // setText fires the dialog's listeners on the FX thread before it returns, so the status
        // labels and the OK button can be checked straight after each edit inside the same
        // callable.
        Program.onFx(() -> {
            ((TextField) pane.lookup("#nameTextField")).setText("Anna Muster");
            ((TextField) pane.lookup("#emailTextField")).setText("anna.muster@example.org");
            ((TextField) pane.lookup("#keyTextField")).setText("1");
            // A well-formed name and address keep their status labels hidden, while the key "1"
            // does not match them, so only the key label shows and OK stays disabled.
            assertFalse(shows(pane, "#nameStatusLabel") || shows(pane, "#emailStatusLabel"));
            assertTrue(shows(pane, "#keyStatusLabel"));
            assertTrue(pane.lookupButton(ButtonType.OK).isDisabled());
            ((TextField) pane.lookup("#keyTextField")).setText("not a number");
            assertTrue(pane.lookupButton(ButtonType.OK).isDisabled());
            ((TextField) pane.lookup("#emailTextField")).setText("anna.muster");
            assertTrue(shows(pane, "#emailStatusLabel"));
            return null;
        });
        Ui.press(pane, "Cancel");
        CredentialsConfigManager credentials = Program.bean(BatScopeConfigManager.class).getCredentialsConfigManager();
        // Wait until the dialog's window is gone (no scene) or hidden before reading the
        // credentials, so the check cannot run before Cancel has taken effect.
        Program.waitFor(() -> pane.getScene() == null || !pane.getScene().getWindow().isShowing());
        // After Cancel nothing is stored, and the main window's registration label still reads
        // UNREGISTERED.
        assertFalse(credentials.isUserRegistered());
        assertEquals("UNREGISTERED", Program.onFx(() -> ((Label) Program.bean(Stage.class).getScene().lookup("#registrationStatusLabel")).getText()));
    }

    @Test
    void registrationEmailIsHandedToTheMailClient() throws Exception {
        // The list is taken before the button is pressed, so the document handed to the host
        // services is recorded; waitFor then polls until its first entry appears.
        List<String> shown = Ui.shownDocuments();
        Ui.press(reminder(), "Send Registration Email");
        String mail = Program.waitFor(() -> shown.isEmpty() ? null : shown.get(0));
        // Subject and body are compared in percent-encoded form: %20 stands for a space and %0D%0A
        // for a line break.
        assertTrue(mail.startsWith("mailto:registration@mail.example?subject=Registration%20of%20BatScope%20"), mail);
        assertTrue(mail.contains("&body=Dear%20BatScope%20administrators%0D%0A%0D%0AI%20would%20like%20to%20register"), mail);
    }

    @Test
    void aStoredKeyThatDoesNotMatchLeavesTheCopyUnregistered() {
        Credentials stored = new Credentials();
        stored.setUserName("Anna Muster");
        stored.setEmail("anna.muster@example.org");
        stored.setKey(1);
        // The factory checks the stored key against name and e-mail when it reads the credentials.
        // A wrong key gives an unregistered manager, and turning that manager back into
        // Credentials gives a null user name, so the mismatching entry is not carried forward.
        CredentialsConfigManager read = CredentialsConfigFactory.newCredentialsConfigManager(stored);
        assertFalse(read.isUserRegistered());
        assertNull(CredentialsConfigFactory.newCredentials(read).getUserName());
    }
}
