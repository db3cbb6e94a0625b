/*
 * Drives the Sequences tab of a freshly imported project through the scene's accelerator table
 * rather than real key events. Shortcut+2 opens the tab, Shortcut+Down and Shortcut+Up move the
 * row selection, Shortcut+S and Shortcut+E flip two stored flags of the selected sequence, and
 * Shortcut+D shows or hides the detail pane. Every read or change of JavaFX state goes through
 * Program.onFx, and stored values are polled with Program.waitFor because they change
 * asynchronously.
 */
package ch.wsl.batscope4.menu.shortcuts;

import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Recordings;
import javafx.scene.Scene;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCombination;
import javafx.stage.Stage;
import org.controlsfx.control.MasterDetailPane;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

/**
 * Reviewing sequences with the keyboard through the Shortcuts menu's accelerators.
 */
class KeyboardShortcutsTest {

    @BeforeAll
    static void start() throws Exception {
        Program.start();
        // The nanoTime suffix gives each run a project name that no earlier import has used.
        Recordings.importNewProject("keys-" + System.nanoTime());
    }

    /** Presses the key combination as the scene dispatches it to its menu accelerator. */
    private static void press(String keys) throws Exception {
        Program.onFx(() -> {
            Scene scene = Program.bean(Stage.class).getScene();
            // KeyCombination.valueOf reads "Shortcut" as the platform's main modifier, Ctrl or
            // Cmd. If no accelerator is registered for the combination, get returns null and run()
            // throws, so a missing shortcut fails the test.
            scene.getAccelerators().get(KeyCombination.valueOf(keys)).run();
            return null;
        });
    }

    private static boolean flag(String column, long sequence) {
        // Reads one boolean column of the sequence row; the tests pass only the fixed column names
        // "selected" and "status".
        return Program.jdbc().queryForObject("SELECT " + column + " FROM postbat.sequences WHERE sequences_id = ?", Boolean.class, sequence);
    }

    @Test
    void keysStepThroughSequencesAndToggleThem() throws Exception {
        press("Shortcut+2");
        TabPane tabs = (TabPane) Program.onFx(() -> Program.bean(Stage.class).getScene().lookup("#mainViewTabPane"));
        assertEquals("Sequences", Program.onFx(() -> tabs.getSelectionModel().getSelectedItem().getText()));
        @SuppressWarnings("unchecked")
        TableView<Long> table = (TableView<Long>) Program.waitFor(() -> {
            TableView<?> t = (TableView<?>) tabs.getSelectionModel().getSelectedItem().getContent().lookup(".table-view");
            // Returning null keeps waitFor polling until the table holds at least two rows, so the
            // last index (rows - 1) differs from 0 and the wrap-around check below means
            // something.
            return t.getItems().size() > 1 ? t : null;
        });
        // Clearing the selection first makes the first Shortcut+Down land on index 0, whatever an
        // earlier step selected.
        int rows = Program.onFx(() -> { table.getSelectionModel().clearSelection(); return table.getItems().size(); });
        press("Shortcut+Down");
        assertEquals(0, Program.onFx(() -> table.getSelectionModel().getSelectedIndex()));
        press("Shortcut+Up");
        // Up from the first row wraps to the last one; with 3 rows it selects index 2.
        assertEquals(rows - 1, Program.onFx(() -> table.getSelectionModel().getSelectedIndex()));
        press("Shortcut+Down");
        assertEquals(0, Program.onFx(() -> table.getSelectionModel().getSelectedIndex()));

        long sequence = Program.onFx(() -> table.getSelectionModel().getSelectedItem());
        boolean selected = flag("selected", sequence);
        boolean status = flag("status", sequence);
        press("Shortcut+S");
        press("Shortcut+E");
        // Both flags are written in the background, so the test polls until each differs from the
        // value captured before the presses.
        Program.waitFor(() -> flag("selected", sequence) != selected && flag("status", sequence) != status);

        MasterDetailPane pane = (MasterDetailPane) Program.onFx(() -> tabs.getSelectionModel().getSelectedItem().getContent().lookup(".master-detail-pane"));
        boolean details = Program.onFx(pane::isShowDetailNode);
        press("Shortcut+D");
        assertNotEquals(details, Program.onFx(pane::isShowDetailNode));
        // The second press puts the detail pane back as it was, for whatever runs next.
        press("Shortcut+D");
    }
}
