/*
 * Integration test of the questions the workspaces dialog asks about a temporary workspace. The
 * workspace's postbat, postbat_new and postbat_backup directories each hold only a PG_VERSION file
 * and a marker text. The helper open runs the dialog's blocking open on the FX thread, selects the
 * workspace, presses OK and answers the dialog that follows. The marker then read from postbat
 * shows which cluster became current. Each step in the first test depends on the directory state
 * left by the answer before it.
 */
package ch.wsl.batscope4.workspaces;

import ch.wsl.batscope4.lib.config.workspaces.WorkspacesManager;
import ch.wsl.batscope4.lib.ui.DialogFactory;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Ui;
import javafx.application.Platform;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListView;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/**
 * The questions the workspaces dialog asks after OK when an upgrade was prepared or a
 * backup is left, and what each answer does to the data directories.
 */
class UpgradeAnswersTest {

    /**
     * One workspace path for the whole class, set in start; each test changes its directories in
     * place.
     */
    private static Path ws;

    @BeforeAll
    static void start() throws Exception {
        Program.start();
        // resolve only names the workspace directory inside the fresh temp directory; cluster
        // creates it.
        ws = Files.createTempDirectory("bs4-upgrade").resolve("upgrade.bs4ws");
        // The starting current cluster is postbat, marked "old".
        cluster("postbat", "old");
        Files.createDirectories(ws.resolve("projects"));
    }

    private static void cluster(String dir, String marker) throws Exception {
        Files.createDirectories(ws.resolve(dir));
        // PG_VERSION 15 in every cluster gives the "15 → 15" and "15, 15 backed up" labels checked
        // below.
        Files.writeString(ws.resolve(dir).resolve("PG_VERSION"), "15\n");
        Files.writeString(ws.resolve(dir).resolve("marker"), marker);
    }

    private static void prepareUpgrade() throws Exception {
        cluster("postbat_new", "new");
        // The upgrade_success file marks postbat_new as a finished upgrade; a postbat_new without
        // it is removed without a question, as the second test shows.
        Files.createFile(ws.resolve("postbat_new/upgrade_success"));
    }

    /** Opens the workspace in the workspaces dialog, presses OK and gives the answer to the question that follows. */
    @SuppressWarnings("unchecked")
    private static void open(String answer) throws Exception {
        // open() runs the dialog's nested loop, so it is called through runLater and its result
        // comes back through this future.
        CompletableFuture<Path> opened = new CompletableFuture<>();
        Platform.runLater(() -> opened.complete(Program.bean(DialogFactory.class).newWorkspacesDialog().open()));
        // The dialog is recognised by the class of its content.
        DialogPane pane = Ui.dialog(p -> p.getContent() instanceof WorkspacesDialogView);
        Program.onFx(() -> {
            ListView<Path> list = (ListView<Path>) pane.getContent().lookup("#workspaceListView");
            // The list is set to this workspace alone and selected, so OK opens it whatever else
            // the list held.
            list.getItems().setAll(ws);
            list.getSelectionModel().select(ws);
            return null;
        });
        Ui.press(pane, "OK");
        if (answer != null) {
            // The question dialog is found by having a button with the answer's text, and then
            // that button is pressed.
            Ui.press(Ui.dialog(p -> p.getButtonTypes().stream().anyMatch(b -> b.getText().equals(answer))), answer);
        }
        // open must return this workspace's path once the answer has been handled; one minute
        // covers the directory moves.
        assertEquals(ws, opened.get(1, TimeUnit.MINUTES));
    }

    private static String current() throws Exception {
        return Files.readString(ws.resolve("postbat/marker"));
    }

    @Test
    void answersFinishAbortCleanUpAndRestore() throws Exception {
        prepareUpgrade();
        // The arrow separates the current cluster's version from the prepared one's.
        assertEquals("15 \u2192 15", WorkspacesManager.getWorkspacePostgresVersionLabel(ws));
        // Finish upgrade makes the new cluster current and keeps the old one as postbat_backup.
        open("Finish upgrade");
        assertEquals("new", current());
        assertEquals("old", Files.readString(ws.resolve("postbat_backup/marker")));
        assertEquals("15, 15 backed up", WorkspacesManager.getWorkspacePostgresVersionLabel(ws));

        // Ask me later leaves the backup in place, so the next open asks again.
        open("Ask me later");
        assertEquals("new", current());
        // Restore backup makes the backed-up cluster current again and removes postbat_backup.
        open("Restore backup");
        assertEquals("old", current());
        assertFalse(Files.exists(ws.resolve("postbat_backup")));

        prepareUpgrade();
        // Abort upgrade keeps the old cluster and deletes postbat_new.
        open("Abort upgrade");
        assertEquals("old", current());
        assertFalse(Files.exists(ws.resolve("postbat_new")));

        prepareUpgrade();
        open("Finish upgrade");
        // Clean up deletes the backup and keeps the new cluster current.
        open("Clean up");
        assertEquals("new", current());
        assertFalse(Files.exists(ws.resolve("postbat_backup")));
    }

    @Test
    void leftoverOfAFailedUpgradeIsRemovedWithoutAsking() throws Exception {
        Files.createDirectories(ws.resolve("postbat_new"));
        // null: no question is expected, so open presses no answer.
        open(null);
        assertFalse(Files.exists(ws.resolve("postbat_new")));
    }
}
