/*
 * Starts one program per test JVM and gives tests access to its Spring beans, its user folder and
 * the FX thread. start() runs the Spring application on a background future while the calling
 * thread finds and answers the workspace dialog. It then initialises the main view and waits until
 * the main stage shows. The static context, userPath and workspace are set once by start() and
 * read by the accessors, so bean and jdbc need a finished start. onFx posts a callable to the FX
 * thread and blocks for its result, and waitFor repeats onFx until the callable yields a usable
 * value.
 */
package ch.wsl.batscope4.testutil;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.persistence.db.DataSourceFactory;
import ch.wsl.batscope4.main.MainConfig;
import ch.wsl.batscope4.mainview.MainView;
import ch.wsl.batscope4.menu.windows.WindowsMenuBarConfig;
import ch.wsl.batscope4.workspaces.WorkspacesDialogView;
import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListView;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import javax.sql.DataSource;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Starts the program once per test JVM as Main does: the Spring context of MainConfig with the
 * in-window menu bar, the workspace dialog answered as a user who creates a new workspace and
 * presses OK, then the main view. Needs a display and the postgres links of start.sh.
 */
public final class Program {

    /**
     * Null until a start succeeds. A start that fails leaves it null, so the next call tries again
     * from scratch.
     */
    private static ConfigurableApplicationContext context;
    private static Path userPath;
    private static Path workspace;

    private Program() {
    }

    /**
     * synchronized, so test classes started on different threads share a single start.
     */
    public static synchronized ConfigurableApplicationContext start() throws Exception {
        if (context != null) {
            return context;
        }
        userPath = Files.createTempDirectory("bs4-user");
        workspace = userPath.resolve("test.bs4ws");
        // The property is set before the Spring context is built, so the program places its user
        // files in the fresh temp folder.
        System.setProperty("batscope4.userPath", userPath.toString());
        // Platform.startup may run only once per JVM, which the context check above ensures.
        // setImplicitExit(false) keeps the FX toolkit alive when its last window closes, such as
        // the workspace dialog before the main stage opens.
        Platform.startup(() -> { });
        Platform.setImplicitExit(false);

        AtomicReference<ConfigurableApplicationContext> starting = new AtomicReference<>();
        SpringApplication app = new SpringApplication(MainConfig.class, WindowsMenuBarConfig.class);
        // The initializer runs before the context refreshes. It registers the HostServices of an
        // Application that is never launched as the "hostServices" bean, and it publishes the
        // context so answerWorkspacesDialog can fetch beans while run() is still blocked on the
        // dialog.
        app.addInitializers(ctx -> {
            ctx.getBeanFactory().registerSingleton("hostServices", new Application() {
                @Override
                public void start(Stage stage) {
                }
            }.getHostServices());
            starting.set(ctx);
        });
        // Registered first, so that a start that fails after PostgreSQL is up leaves no server behind.
        Runtime.getRuntime().addShutdownHook(new Thread(DataSourceFactory::closeDataSource));
        // The lock is held from before run() until the context is ready, which covers the
        // PostgreSQL port choice. Closing the channel in finally releases it even when startup
        // fails. A null lock means starting without one.
        FileLock lock = startLock();
        try {
            // run() executes on the common pool because it blocks until the workspace dialog is
            // answered, and that answer comes from this thread. get() raises TimeoutException
            // after 5 minutes.
            CompletableFuture<ConfigurableApplicationContext> run = CompletableFuture.supplyAsync(app::run);
            answerWorkspacesDialog(starting);
            context = run.get(5, TimeUnit.MINUTES);
        } finally {
            if (lock != null) {
                lock.channel().close();
            }
        }
        context.getBean(MainView.class).init();
        waitFor(() -> context.getBean(Stage.class).isShowing());
        return context;
    }

    /**
     * Test programs of runs at the same time on this machine start one at a time: DBUtil.getFreePort
     * checks a port before PostgreSQL binds it, so two programs starting together may pick the same
     * one, and the second then uses the first one's server. Null if the lock file cannot be opened.
     */
    private static FileLock startLock() {
        try {
            // lock() blocks until any other holder of the file releases it, and FileLock applies
            // across processes on this machine.
            return FileChannel.open(Path.of(System.getProperty("java.io.tmpdir"), "bs4-test-start.lock"),
                    StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
        } catch (IOException e) {
            return null;
        }
    }

    /** Creates the workspace as the dialog's Create button does after its file chooser, then presses OK. */
    @SuppressWarnings("unchecked")
    private static void answerWorkspacesDialog(AtomicReference<ConfigurableApplicationContext> starting) throws Exception {
        // waitFor polls until the dialog exists. Creating the workspace, replacing the list with
        // it, selecting it and firing OK happen in one FX call, so the dialog sees a consistent
        // state.
        DialogPane pane = waitFor(Program::workspacesDialog);
        onFx(() -> {
            starting.get().getBean(BatScopeConfigManager.class).getWorkspacesManager().createWorkspace(workspace);
            ListView<Path> list = (ListView<Path>) pane.getContent().lookup("#workspaceListView");
            list.getItems().setAll(workspace);
            list.getSelectionModel().select(workspace);
            ((Button) pane.lookupButton(ButtonType.OK)).fire();
            return null;
        });
    }

    /** The workspace dialog's pane while it shows, else null (FX thread). */
    public static DialogPane workspacesDialog() {
        // No isShowing check, so a hidden workspace dialog still matches. It reads the window
        // list, so it must run on the FX thread.
        return Window.getWindows().stream()
                .filter(w -> w.getScene() != null && w.getScene().getRoot() instanceof DialogPane
                        && ((DialogPane) w.getScene().getRoot()).getContent() instanceof WorkspacesDialogView)
                .map(w -> (DialogPane) w.getScene().getRoot()).findFirst().orElse(null);
    }

    public static Path userPath() {
        return userPath;
    }

    public static Path workspace() {
        return workspace;
    }

    public static <T> T bean(Class<T> type) {
        return context.getBean(type);
    }

    public static JdbcTemplate jdbc() {
        // A new JdbcTemplate on each call, over the program's own DataSource.
        return new JdbcTemplate(context.getBean(DataSource.class));
    }

    /** Runs on the FX thread and waits for the result. */
    public static <T> T onFx(Callable<T> callable) throws Exception {
        // Any Throwable from the callable completes the future exceptionally, so get() throws
        // ExecutionException with it as the cause. Calling onFx from the FX thread blocks that
        // thread, and the posted task cannot run until the 2-minute timeout.
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(callable.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result.get(2, TimeUnit.MINUTES);
    }

    /** Polls on the FX thread until the value is neither null nor false. */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        // Polls every 200 ms for up to 120 s. A callable that throws fails on its first poll
        // instead of being retried, and the value returned is the first one that is neither null
        // nor Boolean.FALSE.
        long end = System.currentTimeMillis() + 120_000;
        while (System.currentTimeMillis() < end) {
            T value = onFx(condition);
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(200);
        }
        throw new AssertionError("timed out waiting");
    }
}
