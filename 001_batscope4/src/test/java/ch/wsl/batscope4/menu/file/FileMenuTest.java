/*
 * Runs the database items of the File menu against the program's database and checks their
 * effects. Maintenance is checked through the process log and PostgreSQL's table statistics.
 * Refresh is checked through the category repository after a direct insert. Upgrade is checked
 * through the files it writes beside the database folder and by starting a server on that copy.
 * The upgrade test ends by removing the upgrade folder, so no prepared copy is left in the
 * workspace.
 */
package ch.wsl.batscope4.menu.file;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.workspaces.WorkspacesManager;
import ch.wsl.batscope4.lib.persistence.db.ConnectionCredentials;
import ch.wsl.batscope4.lib.persistence.db.DBUtil;
import ch.wsl.batscope4.lib.persistence.db.tasks.UpgradeDatabaseTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.CategoryRepository;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.testutil.Ui;
import com.google.common.eventbus.EventBus;
import javafx.stage.Stage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The database items of the File menu.
 */
class FileMenuTest {

    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void maintenanceVacuumsAndLogsTheSizeBeforeAndAfter() throws Exception {
        Ui.menu("File", "Database Maintenance");
        // The test waits for the AFTER message; the BEFORE message must then be there too, with
        // the size in GB to two decimals.
        Program.waitFor(() -> Ui.processLog().stream().anyMatch(m -> m.startsWith("Size of database AFTER maintenance: ")));
        assertTrue(Program.onFx(() -> Ui.processLog().stream().anyMatch(m -> m.matches("Size of database BEFORE maintenance: \\d+\\.\\d\\d GB"))));
        // A set last_analyze on postbat.categories shows that maintenance analyzed the tables.
        assertTrue(Program.jdbc().queryForObject(
                "SELECT last_analyze IS NOT NULL FROM pg_stat_user_tables WHERE schemaname = 'postbat' AND relname = 'categories'", Boolean.class));
    }

    @Test
    void refreshShowsWhatAnotherClientWrote() throws Exception {
        String name = "refresh-" + System.nanoTime();
        // The category is inserted through JDBC, bypassing the repository, so the repository does
        // not know it until Refresh All Data reloads.
        Program.jdbc().update("INSERT INTO postbat.categories (category_name) VALUES (?)", name);
        CategoryRepository categories = Program.bean(CategoryRepository.class);
        assertFalse(Program.onFx(() -> categories.getCategoryByName(name) != null));
        Ui.menu("File", "Refresh All Data");
        Program.waitFor(() -> categories.getCategoryByName(name) != null);
        // The category is removed through the repository once the check is done.
        Program.onFx(() -> { categories.remove(categories.getCategoryByName(name)); return null; });
    }

    @Test
    void upgradeCopiesTheDatabaseIntoANewClusterBesideTheOld() throws Exception {
        Path workspace = Program.workspace();
        // postbat_new sits beside the workspace's postbat folder.
        Path target = workspace.resolve("postbat").resolve("..").resolve("postbat_new");
        Ui.menu("File", "Upgrade Database");
        Ui.press(Ui.dialog("Restart BatScope now"), "OK");
        // upgrade_success marks a finished copy; the copy must have the same PG_VERSION as the
        // running database, and a log folder is written under the user path.
        assertTrue(Files.exists(target.resolve("upgrade_success")));
        assertTrue(WorkspacesManager.hasUpgradeDirectory(workspace));
        assertEquals(Files.readString(workspace.resolve("postbat/PG_VERSION")), Files.readString(target.resolve("PG_VERSION")));
        assertTrue(Files.isDirectory(Program.userPath().resolve("log/postbat_upgrade")));

        // The copy is only started once no postmaster.pid is left in it, so no other server holds
        // that folder.
        Program.waitFor(() -> Files.notExists(target.resolve("postmaster.pid")));
        ConnectionCredentials copy = new ConnectionCredentials("localhost", "postgres", "", "postbat", DBUtil.getFreePort(7368));
        // A separate server on a free port serves the copy, whose taxon count must equal the
        // running database's; destroy and waitFor in finally stop it even if the assertion fails.
        Process server = DBUtil.startPostgres(target, Files.createTempDirectory("bs4-pglog"), copy, "10");
        try (Connection c = DriverManager.getConnection(DBUtil.getJdbcUrl(copy), "postgres", "");
             ResultSet rs = c.createStatement().executeQuery("SELECT count(*) FROM postbat.taxons")) {
            rs.next();
            assertEquals(Program.jdbc().queryForObject("SELECT count(*) FROM postbat.taxons", Integer.class), rs.getInt(1));
        } finally {
            server.destroy();
            server.waitFor();
        }

        // A second upgrade is refused while the prepared copy is there.
        UpgradeDatabaseTask again = new UpgradeDatabaseTask(Program.bean(TaskBuilder.class), Program.bean(EventBus.class),
                Program.bean(Stage.class), Program.bean(BatScopeConfigManager.class));
        // While postbat_new exists a second upgrade fails: its error dialog is answered, and the
        // task's exception has a cause saying the copy already exists.
        Program.bean(TaskManager.class).registerMainTask(again);
        Ui.press(Ui.dialog(p -> p.getHeaderText() != null && p.getHeaderText().startsWith("Error while executing Task")), "OK");
        assertTrue(Program.onFx(() -> again.getException().getCause().getMessage()).contains("already exists"));

        // Removing the upgrade folder deletes postbat_new, so the workspace no longer has an
        // upgrade directory.
        WorkspacesManager.removeUpgradeFolder(workspace);
        assertFalse(Files.exists(target));
    }
}
