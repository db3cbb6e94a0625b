/*
 * Checks one start of the program on a new workspace: the files and database it creates, the
 * species sets it stores, and the main window's menus, tabs, shortcuts and detail toggle. All
 * tests share the program started once in start; scene graph reads and actions go through
 * Program.onFx, and stored state is read from the postbat schema over JDBC.
 */
package ch.wsl.batscope4;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.testutil.Program;
import javafx.scene.Node;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TabPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.Region;
import javafx.stage.Stage;
import org.controlsfx.control.MasterDetailPane;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The start from a new workspace to the main window.
 */
class StartTest {

    @BeforeAll
    static void start() throws Exception {
        // Runs once for the class, so every test sees the same started program and workspace.
        Program.start();
    }

    private static Node lookup(String selector) throws Exception {
        // Runs on the FX thread; Scene.lookup returns the first node matching the CSS selector, or
        // null when none matches.
        return Program.onFx(() -> Program.bean(Stage.class).getScene().lookup(selector));
    }

    @Test
    void newLocalWorkspaceIsCreatedWithItsDatabase() throws Exception {
        // PostgreSQL writes PG_VERSION into every data directory it initialises, so reading it
        // shows the postbat folder holds a created database; the trimmed content must equal the
        // expected value.
        assertEquals("15", Files.readString(Program.workspace().resolve("postbat/PG_VERSION")).trim());
        assertTrue(Files.isDirectory(Program.workspace().resolve("projects")));
        // The config manager must point at the same workspace the test harness created.
        assertEquals(Program.workspace(), Program.bean(BatScopeConfigManager.class).getWorkspacePath());
        // The communities table must be filled when the workspace is created, and
        // recalculate_statistics must run without an error on the new database.
        assertTrue(Program.jdbc().queryForObject("SELECT count(*) FROM postbat.communities", Integer.class) > 0);
        Program.jdbc().execute("SELECT postbat.recalculate_statistics()");
    }

    @Test
    void shippedSpeciesSetsAndTheirTaxaArePersisted() {
        // ORDER BY 1 sorts the ordpath text values, so the list must equal the two shipped sets in
        // that order.
        List<String> sets = Program.jdbc().queryForList("SELECT species_set_taxonomy_version_ordpath::text FROM postbat.species_sets ORDER BY 1", String.class);
        assertEquals(List.of("example.bats.alps._.1.0.0", "example.bats.europe._.1.0.0"), sets);
        assertTrue(Program.jdbc().queryForObject("SELECT count(*) FROM postbat.taxons", Integer.class) > 10);
    }

    @Test
    void mainWindowShowsMenuBarTabsAndStatusBar() throws Exception {
        MenuBar menuBar = (MenuBar) lookup(".menu-bar");
        // Menu titles in order, read on the FX thread.
        assertEquals(List.of("File", "Edit", "Species Set", "Shortcuts", "Help"),
                Program.onFx(() -> menuBar.getMenus().stream().map(Menu::getText).toList()));
        TabPane tabs = (TabPane) lookup("#mainViewTabPane");
        // Five tabs, one for each view the Shortcuts menu can switch to.
        assertEquals(5, tabs.getTabs().size());
        // The window title must contain the workspace path.
        assertTrue(Program.onFx(() -> Program.bean(Stage.class).getTitle().contains(Program.workspace().toString())));
        // the tables above the shown detail panes keep their share of the window at the first show
        for (int tab = 1; tab <= 2; tab++) {
            // Copied into a variable that is never changed, since the lambdas below need an
            // effectively final value.
            int index = tab;
            Program.onFx(() -> { tabs.getSelectionModel().select(index); return null; });
            // Tab 1 holds the sequences table and tab 2 the calls table; each must grow past 150
            // pixels after its tab is selected.
            Program.waitFor(() -> ((Region) tabs.lookup(index == 1 ? "#sequences" : "#calls")).getHeight() > 150);
        }
    }

    @Test
    void shortcutsMenuSwitchesTabs() throws Exception {
        MenuBar menuBar = (MenuBar) lookup(".menu-bar");
        TabPane tabs = (TabPane) lookup("#mainViewTabPane");
        // For each name the Shortcuts menu item "Show <name>" is fired and the tab with that text
        // must then be selected.
        for (String name : List.of("Calls", "Taxonomy", "Process Log", "Sequences", "Projects")) {
            Program.onFx(() -> {
                // orElseThrow fails the test when the Shortcuts menu or an item with that text is
                // missing.
                menuBar.getMenus().stream().filter(m -> m.getText().equals("Shortcuts")).findFirst().orElseThrow()
                        .getItems().stream().filter(i -> ("Show " + name).equals(i.getText())).findFirst().orElseThrow().fire();
                return null;
            });
            assertEquals(name, Program.onFx(() -> tabs.getSelectionModel().getSelectedItem().getText()));
        }
    }

    @Test
    void detailsButtonOpensAndClosesTheDetailPane() throws Exception {
        TabPane tabs = (TabPane) lookup("#mainViewTabPane");
        Program.onFx(() -> { tabs.getSelectionModel().select(1); return null; });
        // The master-detail pane is looked up inside the selected tab's content, since other tabs
        // can hold one as well.
        MasterDetailPane pane = (MasterDetailPane) Program.onFx(() -> tabs.getSelectionModel().getSelectedItem().getContent().lookup(".master-detail-pane"));
        ToggleButton details = (ToggleButton) lookup("#showHideDetailsButton");
        // The detail state at start is recorded; firing the button must change it and firing again
        // must bring it back.
        boolean before = Program.onFx(pane::isShowDetailNode);
        Program.onFx(() -> { details.fire(); return null; });
        assertNotEquals(before, Program.onFx(pane::isShowDetailNode));
        Program.onFx(() -> { details.fire(); return null; });
        assertEquals(before, Program.onFx(pane::isShowDetailNode));
    }
}
