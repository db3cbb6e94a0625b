/*
 * Drives the Help menu of a running program through its UI and checks which documents the program
 * asks the host to show. Those requests collect in the shared `shown` list. Each test empties the
 * list, acts through menus or buttons, and then waits until the expected number of entries has
 * arrived, because the button presses are posted to the FX thread and complete later. Expected
 * entries are built with `uri`, so file documents compare as absolute file URIs.
 */
package ch.wsl.batscope4.menu.help;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Ui;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * About, the manuals and the log file, up to the document the program hands to
 * the host's browser, viewer or file manager.
 */
class HelpMenuTest {

    /**
     * Filled by the program whenever it hands a document to the host, in the order of the
     * requests. It is shared by all tests, so each test clears it before counting.
     */
    private static List<String> shown;

    @BeforeAll
    static void start() throws Exception {
        Program.start();
        // Taken once, after the program has started, and reused by every test.
        shown = Ui.shownDocuments();
    }

    /**
     * Resolves a relative path such as `manual/index.html` against the working directory before
     * converting it. This gives the absolute URI string the assertions compare with.
     */
    private static String uri(Path path) {
        return path.toAbsolutePath().toUri().toString();
    }

    /**
     * Finds the button by its exact text on the FX thread, throwing if none matches. It then posts
     * `fire` with `runLater`, so a handler that opens a modal dialog does not hold the `onFx` call
     * open.
     */
    private static void click(Node view, String text) throws Exception {
        Program.onFx(() -> {
            Button button = (Button) view.lookupAll(".button").stream().filter(b -> text.equals(((Button) b).getText())).findFirst().orElseThrow();
            Platform.runLater(button::fire);
            return null;
        });
    }

    @Test
    void aboutShowsThePluginsAndOpensTheWebsiteAndTheSupportFolders() throws Exception {
        shown.clear();
        Ui.menu("Help", "About...");
        // Picks the About dialog from the open dialogs by the plugin table in its content.
        DialogPane about = Ui.dialog(p -> p.getContent() != null && p.getContent().lookup("#pluginTableView") != null);
        Node view = about.getContent();
        Program.onFx(() -> {
            TableView<?> plugins = (TableView<?>) view.lookup("#pluginTableView");
            // Checks that exactly one plugin row exists, then reads columns 0 to 2 of row 0 by
            // index, so the column order matters.
            assertEquals(1, plugins.getItems().size());
            assertEquals("standin-plugin", plugins.getColumns().get(0).getCellData(0));
            assertEquals("Stand-in", plugins.getColumns().get(1).getCellData(0));
            assertEquals("4.0.0", plugins.getColumns().get(2).getCellData(0));
            String id = Program.bean(BatScopeConfigManager.class).getSpeciesSetConfigManager().activeSpeciesSetIdentifierProperty().get();
            // The label must begin with a quote, the config manager's name and the active species
            // set id in parentheses.
            assertTrue(((Label) view.lookup("#speciesSetName")).getText().startsWith("Loaded plugins for \"" + Program.bean(BatScopeConfigManager.class).name() + " (" + id + ")"));
            assertFalse(((TextArea) view.lookup("#disclaimerTextArea")).getText().isBlank());
            return null;
        });
        click(view, "Visit online");
        click(view, "Show log directory");
        click(view, "Show species sets config");
        // The three clicks are only queued, so this waits until all three documents have been
        // reported before comparing their order.
        Program.waitFor(() -> shown.size() == 3);
        assertEquals(List.of("https://www.software-vendor.example", uri(Program.userPath().resolve("log")),
                uri(Program.userPath().resolve("species-sets"))), shown);

        // Only a shared species-sets folder is opened; the built-in one gets a notice.
        click(view, "Show species sets files");
        // The notice dialog must be closed, and then About itself. A count still at three proves
        // this button opened no document.
        Ui.press(Ui.dialog("Species Sets Location"), "OK");
        Ui.press(about, "OK");
        assertEquals(3, shown.size());
    }

    @Test
    void manualOpensTheProgramManualAndTheAdvancedDocuments() throws Exception {
        shown.clear();
        Ui.menu("Help", "Manual");
        // With no advanced folder present, the manual index is the only document.
        Program.waitFor(() -> shown.size() == 1);
        assertEquals(uri(Paths.get("manual/index.html")), shown.get(0));
        assertTrue(Files.exists(Paths.get("manual/index.html")));

        // Creates two empty PDFs in the user's advanced folder so that Manual opens them too.
        Path advanced = Files.createDirectories(Program.userPath().resolve("advanced"));
        Files.createFile(advanced.resolve("changeHistory.pdf"));
        Files.createFile(advanced.resolve("configuration.pdf"));
        shown.clear();
        Ui.menu("Help", "Manual");
        Program.waitFor(() -> shown.size() == 3);
        // Expects the PDFs in name order, followed by the manual index.
        assertEquals(List.of(uri(advanced.resolve("changeHistory.pdf")), uri(advanced.resolve("configuration.pdf")),
                uri(Paths.get("manual/index.html"))), shown);
        // Removed so that a later Manual press sees only the index again.
        FileUtils.deleteDirectory(advanced.toFile());
    }

    @Test
    void speciesSetManualOpensWhatExistsOrSaysThereIsNone() throws Exception {
        String id = Program.bean(BatScopeConfigManager.class).getSpeciesSetConfigManager().activeSpeciesSetIdentifierProperty().get();
        shown.clear();
        Ui.menu("Help", "Species Set Manual");
        // No folder exists yet for the active species set, so a dialog titled with its id is shown
        // instead of a document.
        Ui.press(Ui.dialog("Species Set Manual for \"" + id + "\""), "OK");

        // Nests the set's folder under `advanced/<id>`, where the second press looks for it.
        Path advanced = Files.createDirectories(Program.userPath().resolve("advanced").resolve(id));
        Files.createFile(advanced.resolve("changeHistory.pdf"));
        Ui.menu("Help", "Species Set Manual");
        Program.waitFor(() -> shown.size() == 1);
        assertEquals(uri(advanced.resolve("changeHistory.pdf")), shown.get(0));
        // Deletes the whole advanced folder, not just the set's folder, so the Manual test still
        // starts without advanced documents.
        FileUtils.deleteDirectory(advanced.getParent().toFile());
    }

    @Test
    void logFileItemOpensTheProgramLog() throws Exception {
        shown.clear();
        Ui.menu("Help", "Log File");
        Program.waitFor(() -> shown.size() == 1);
        Path log = Program.userPath().resolve("log/batscope4.log");
        assertEquals(uri(log), shown.get(0));
        // The word "Started" shows that the opened file is the log the running program writes to.
        assertTrue(Files.readString(log).contains("Started"));
    }
}
