/*
 * Checks that the config quitting writes can be read back by a fresh start: window width, a column
 * width of the projects table, the verifier name, the active species set and the workspace list.
 * The test changes the live UI and settings on the FX thread, waits until the config managers
 * reflect them, persists a config built from the manager as quitting does, and then puts the live
 * values back. A new manager built from a new DAO loading the same folder must then report the
 * changed values.
 */
package ch.wsl.batscope4.main;

import ch.wsl.batscope4.lib.config.BatScopeConfigDao;
import ch.wsl.batscope4.lib.config.BatScopeConfigFactory;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.table.column.ColumnConfigManager;
import ch.wsl.batscope4.testutil.Program;
import javafx.scene.control.TabPane;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.stage.Stage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * What quitting saves to config.xml (Main.saveConfig: the config factory and DAO) and what
 * the next start reads back from it (MainConfig: DAO load and factory). The shared program is not
 * quit here, so its database keeps running.
 */
class QuitSavesConfigTest {

    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void windowColumnsAndSettingsSurviveARestart() throws Exception {
        BatScopeConfigManager manager = Program.bean(BatScopeConfigManager.class);
        Stage stage = Program.bean(Stage.class);
        // The original width and verifier name are kept so that the live program can be put back
        // after the save.
        double width = Program.onFx(stage::getWidth);
        String verifier = manager.getUserConfigManager().verifierNameProperty().get();
        TreeTableColumn<?, ?> creator = Program.onFx(() -> {
            TabPane tabs = (TabPane) stage.getScene().lookup("#mainViewTabPane");
            TreeTableView<?> projects = (TreeTableView<?>) tabs.getTabs().get(0).getContent().lookup("#projects");
            stage.setWidth(1234);
            manager.getUserConfigManager().verifierNameProperty().set("Verifier at quit");
            // The projects table column is found by its id; orElseThrow fails the test if the
            // table no longer has it.
            TreeTableColumn<?, ?> column = projects.getColumns().stream().filter(c -> "createTreeTableColumn".equals(c.getId())).findFirst().orElseThrow();
            column.setPrefWidth(171);
            return column;
        });
        ColumnConfigManager columnConfig = manager.getTableConfigsManager().getTableConfigManager("projects").getColumnConfigManager("createTreeTableColumn");
        // The config managers pick up UI changes separately from the setters above, so the test
        // waits until both values show in them before saving.
        Program.waitFor(() -> columnConfig.prefWidthProperty().get() == 171 && manager.getWindowConfigManager().width().get() == 1234);

        Program.onFx(() -> {
            // The snapshot is written first, and only afterwards are the live values restored, so
            // the file keeps the changed values while the running program returns to its old
            // state.
            Program.bean(BatScopeConfigDao.class).persist(BatScopeConfigFactory.newBatScopeConfig(manager));
            stage.setWidth(width);
            creator.setPrefWidth(120);
            manager.getUserConfigManager().verifierNameProperty().set(verifier);
            return null;
        });
        // The saved file must carry the column's config under its id before reading back is worth
        // testing.
        assertTrue(Files.readString(Program.userPath().resolve("config.xml")).contains("columnId=\"createTreeTableColumn\""));

        // A new DAO and factory read the file independently of the running manager, as the next
        // start does.
        BatScopeConfigManager next = BatScopeConfigFactory.newBatScopeConfigManager(
                new BatScopeConfigDao(Program.userPath()).load(), Program.userPath(), Paths.get(""));
        assertEquals(1234, next.getWindowConfigManager().width().get());
        assertEquals(171, next.getTableConfigsManager().getTableConfigManager("projects").getColumnConfigManager("createTreeTableColumn").prefWidthProperty().get());
        assertEquals("Verifier at quit", next.getUserConfigManager().verifierNameProperty().get());
        // The active species set is not changed by the test, so it must simply be carried over
        // from the running config.
        assertEquals(manager.getSpeciesSetConfigManager().activeSpeciesSetIdentifierProperty().get(),
                next.getSpeciesSetConfigManager().activeSpeciesSetIdentifierProperty().get());
        assertTrue(next.getWorkspacesManager().getWorkspaces().contains(Program.workspace()));
    }
}
