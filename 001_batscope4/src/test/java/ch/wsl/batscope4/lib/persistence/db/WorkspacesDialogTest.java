/*
 * Drives the workspaces dialog that DataSourceFactory.newDataSource shows, to check that
 * forgetting the local workspace and adding a remote server produce a working connection.
 * newDataSource blocks until the dialog closes, so it runs in a CompletableFuture while the test
 * thread finds the dialogs among the open windows and clicks through them on the FX thread. The
 * remote server's details come from the credentials of the current connection, and the finally
 * block restores the local workspace for the other tests sharing the program.
 */
package ch.wsl.batscope4.lib.persistence.db;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.DialogFactory;
import ch.wsl.batscope4.testutil.Program;
import ch.wsl.batscope4.workspaces.WorkspacesAddRemoteDialogView;
import ch.wsl.batscope4.workspaces.WorkspacesDialogView;
import com.mchange.v2.c3p0.DataSources;
import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.stage.Window;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import javax.sql.DataSource;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The workspaces dialog, opened again as at start, forgets the local workspace
 * and connects to a remote server (this machine's workspace server) whose postbat schema exists.
 */
class WorkspacesDialogTest {

    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    private static DialogPane dialogWith(Class<?> content) throws Exception {
        // Polls every open window for a showing DialogPane whose content is of the given class, so
        // the same helper finds either the workspaces dialog or the remote dialog once it appears.
        return Program.waitFor(() -> Window.getWindows().stream()
                .filter(w -> w.isShowing() && w.getScene().getRoot() instanceof DialogPane
                        && content.isInstance(((DialogPane) w.getScene().getRoot()).getContent()))
                .map(w -> (DialogPane) w.getScene().getRoot()).findFirst().orElse(null));
    }

    @Test
    @SuppressWarnings("unchecked")
    void forgetsTheLocalWorkspaceAndConnectsToARemoteOne() throws Exception {
        BatScopeConfigManager config = Program.bean(BatScopeConfigManager.class);
        Path local = config.getWorkspacePath();
        // The details of the database the program already uses fill the remote form, so the remote
        // connection reaches a server that has the postbat schema.
        ConnectionCredentials server = DataSourceFactory.getCredentials();
        try {
            // newDataSource waits for the user's choice in the dialog, so it runs off the test
            // thread, and its result is collected at the end.
            CompletableFuture<DataSource> opened = CompletableFuture.supplyAsync(() ->
                    DataSourceFactory.newDataSource(Program.bean(DialogFactory.class), Program.bean(PostbatProperties.class), config));
            DialogPane workspaces = dialogWith(WorkspacesDialogView.class);
            ListView<Path> list = (ListView<Path>) workspaces.getContent().lookup("#workspaceListView");

            Program.onFx(() -> {
                list.getSelectionModel().select(local);
                ((Button) workspaces.getContent().lookup("#forgetWorkspaceButton")).fire();
                return null;
            });
            // Forgetting must remove the path both from the list view and from the workspaces
            // manager in the config.
            assertFalse(Program.onFx(() -> list.getItems().contains(local)));
            assertFalse(config.getWorkspacesManager().getWorkspaces().contains(local));

            // Fired through runLater without waiting, so the test thread stays free to find and
            // fill the remote dialog that the button opens.
            Platform.runLater(() -> ((Button) workspaces.getContent().lookup("#onRemoteButton")).fire());
            DialogPane remote = dialogWith(WorkspacesAddRemoteDialogView.class);
            Program.onFx(() -> {
                ((TextField) remote.lookup("#hostField")).setText("localhost");
                ((TextField) remote.lookup("#portField")).setText("x");
                return null;
            });
            // The value "x" is not a number, so the OK button must stay disabled.
            assertTrue(Program.onFx(() -> remote.lookupButton(ButtonType.OK).isDisabled()), "a port must be a number");
            Program.onFx(() -> {
                ((TextField) remote.lookup("#portField")).setText(String.valueOf(server.port));
                ((TextField) remote.lookup("#dbField")).setText(server.database);
                ((TextField) remote.lookup("#userField")).setText(server.user);
                ((Button) remote.lookupButton(ButtonType.OK)).fire();
                return null;
            });
            // Confirming the workspaces dialog lets newDataSource finish and complete the future.
            Program.onFx(() -> {
                ((Button) workspaces.lookupButton(ButtonType.OK)).fire();
                return null;
            });

            // Up to two minutes are allowed for the connection to open, and get rethrows any
            // failure from newDataSource.
            DataSource remoteSource = opened.get(2, TimeUnit.MINUTES);
            JdbcTemplate remoteDb = new JdbcTemplate(remoteSource);
            // Reading both species sets proves that the data source reaches the postbat schema on
            // the remote server.
            assertEquals(List.of("example.bats.alps._.1.0.0", "example.bats.europe._.1.0.0"),
                    remoteDb.queryForList("SELECT species_set_taxonomy_version_ordpath::text FROM postbat.species_sets ORDER BY 1", String.class));
            // With a remote server chosen, the config holds no local workspace path.
            assertEquals(null, config.getWorkspacePath());
            DataSources.destroy(remoteSource);
        } finally {
            // The local workspace is reopened and made current again even when the test fails,
            // since later tests in the same program rely on it.
            config.getWorkspacesManager().openWorkspace(local);
            config.setWorkspacePath(local);
        }
    }
}
