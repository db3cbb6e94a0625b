/*
 * Starts or finds the PostgreSQL server for the workspace the user picks, then builds a pooled
 * JDBC data source that points at it. newDataSource loops over the workspaces dialog until one
 * choice goes through. A remote choice only records its connection details. A local choice creates
 * or updates the data directory, checks its postgres version, starts a server on a free port and
 * creates or upgrades the database. The static credentials and server process are shared state:
 * getCredentials exposes the last chosen connection, and closeDataSource stops the server this
 * class started.
 */
package ch.wsl.batscope4.lib.persistence.db;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.workspaces.WorkspacesManager;
import ch.wsl.batscope4.lib.ui.DialogFactory;
import ch.wsl.batscope4.main.BeanCounter;
import ch.wsl.batscope4.workspaces.WorkspacesDialog;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataSourceFactory
{

   private static final Logger logger = LoggerFactory.getLogger(DataSourceFactory.class);
   private static final String DEFAULT_HOST     = "localhost";
   private static final String DEFAULT_PASS     = "";
   /**
    * Not final because resetParameters overwrites it from the DatabasePort property, and the new
    * value stays for all later loop passes.
    */
   private static int BATSCOPE_DBPORT = 6543;
   private static final String BATSCOPE_PGDB    = "postbat";
   private static final String BATSCOPE_PGUSER  = "postgres";

   /**
    * Assigned only when startPostgres succeeds; a remote choice or reuse of an already running
    * server leaves it unchanged.
    */
   private static Process dbProcess;
   /**
    * Connection details of the current or last pass; each loop pass resets them to the local
    * defaults, and other classes read them through getCredentials.
    */
   private static ConnectionCredentials credentials;

   private DataSourceFactory()
   {
      // forbidden
   }

   /**
    * Runs at the start of every pass so that a failed or cancelled attempt cannot carry a remote
    * host or a lock-file port into the next one. A non-numeric port property makes parseInt throw,
    * and newDataSource catches and reports that.
    */
   private static void resetParameters()
   {
      String found = PlatformUtils.getGenericProperty(PlatformUtils.GenericProperties.DatabasePort);
      if (found != null) {
         BATSCOPE_DBPORT = Integer.parseInt(found);
         logger.info("Using DB-port {}", String.valueOf(BATSCOPE_DBPORT));
      }
      credentials = new ConnectionCredentials(DEFAULT_HOST, BATSCOPE_PGUSER, DEFAULT_PASS, BATSCOPE_PGDB, BATSCOPE_DBPORT);
   }
   
   /**
    * Returns only after a pass succeeds. Any exception in a pass shows an error alert whose Quit
    * button halts the process; any other answer shows the workspaces dialog again. The pool is
    * then built from the final credentials.
    */
   @SuppressWarnings("WeakerAccess")
   static DataSource newDataSource(@Nonnull final DialogFactory dialogFactory, @Nonnull final PostbatProperties postbatProperties, @Nonnull final BatScopeConfigManager config)
   {
      // Server logs for local workspaces go into a postgres folder under the logs directory.
      Path logDir = config.logPath().resolve("postgres");
      
      WorkspacesDialog workspacesDialog = dialogFactory.newWorkspacesDialog();

      while (true) {
         try {
            resetParameters();
            
            // Cleared first, so a remote choice leaves no stale local workspace path in the
            // config.
            config.setWorkspacePath(null);
            Path workspace = null;
            BeanCounter.setMessage("Showing workspaces dialog");
            // Blocks until the user closes the dialog; for a remote workspace the returned path is
            // what Remote parses the host, port, database and user from.
            workspace = PlatformUtils.runOnFxApplicationThreadWithResult(workspacesDialog::open);

            if (WorkspacesManager.isRemote(workspace)) {
               WorkspacesManager.Remote remote = new WorkspacesManager.Remote(workspace);
               
               // remember the last chosen configuration
               credentials = new ConnectionCredentials(remote.host, remote.user, remote.pass, remote.database, remote.port);
               logger.info("Using remote workspace host: {} port: {} db: {} user: {}", credentials.host, credentials.port, credentials.database, credentials.user);
               break;
            } else {
               /*
               New workspaces are created with postgres 10
                */
               String pgVersion = "10";

               // getPostbatPath is read only after this line, so the data directory checks below
               // use the chosen workspace.
               config.setWorkspacePath(workspace);

               // A missing postgresql.conf marks a fresh workspace, which gets a new data
               // directory; an existing one only has its config file updated.
               if (Files.notExists(config.getPostbatPath().resolve("postgresql.conf"))) {
                  BeanCounter.setMessage("Creating workspace");
                  DBUtil.initdb(config.getPostbatPath(), pgVersion);
               } else {
                  DBUtil.updateConfig(config.getPostbatPath().resolve("postgresql.conf"));
               }

               // version can be legacy or current (10)
               String requestedPostgresVersion = DBUtil.getPgVersionFromDataDir(config.getPostbatPath());
               logger.info("Using workspace: {} (postgres version {})", workspace.toString(), requestedPostgresVersion);
               // An unsupported version aborts this pass; the catch below shows the message and
               // offers a retry or Quit.
               if (!DBUtil.SUPPORTED_POSTGRES_VERSIONS.contains(requestedPostgresVersion)) {
                  throw new RuntimeException(String.format("Unsupported postgres version (%s)", requestedPostgresVersion));
               }

               // An older supported data directory is started with its own server version, since
               // PostgreSQL binaries must match the data directory's major version.
               if (!requestedPostgresVersion.equals("10")) {
                  logger.warn("Opening a workspace with an outdated postgres version");
                  pgVersion = requestedPostgresVersion;
               }

               // Only the port changes; host, user, password and database keep the local defaults.
               credentials = credentials.withPort(DBUtil.getFreePort(BATSCOPE_DBPORT));

               try {
                  dbProcess = DBUtil.startPostgres(config.getPostbatPath(), logDir, credentials, pgVersion);
               } catch (RuntimeException e) {
                  // A postmaster.pid lock conflict is the only start failure handled here; every
                  // other failure goes to the outer catch.
                  if (e.getMessage().contains("lock file \"postmaster.pid\" already exists")) {
                     // ask if we should connect to that db
                     if ((boolean)PlatformUtils.runOnFxApplicationThreadWithResult(() -> {
                        Alert alert = new Alert(Alert.AlertType.CONFIRMATION, "There is another instance of Postgres running for this workspace. Attempt to connect?");
                        alert.setHeaderText("Postgres already running");
                        return alert.showAndWait().orElse(ButtonType.CANCEL).getButtonData() == ButtonBar.ButtonData.OK_DONE;
                     })) {
                        // read the port from the lockfile
                        credentials = credentials.withPort(Integer.parseInt(Files.readAllLines(config.getPostbatPath().resolve("postmaster.pid")).get(3)));
                     } else {
                        // reload the workspace dialog.
                        continue;
                     }
                  } else {
                     throw e;
                  }
               }

               // Runs both for a server started in this pass and for a reused one, before the loop
               // exits.
               DBUtil.createAndUpgradeDatabase(credentials, pgVersion);
               logger.info("Creating database with {}", DBUtil.getJdbcUrl(credentials));
               BeanCounter.setMessage("Creating database");
               break;
            }
         } catch (Exception e) {
            // The dialog blocks until it is answered. Quit stops the server and ends the process
            // with status 0 (halted, as Spring's shutdown hook would wait for this context refresh),
            // and any other answer retries from the top of the loop.
            PlatformUtils.runOnFxApplicationThreadAndWait(() -> {
               Alert alert = new Alert(Alert.AlertType.ERROR);

               VBox vBox = new VBox();
               vBox.setSpacing(10);
               Label info = new Label(e.getMessage());
               // The cause's message, if there is one, goes into a read-only wrapping text area
               // below the main message.
               TextArea errorText = new TextArea(e.getCause() != null ? e.getCause().getMessage() : "");
               errorText.setWrapText(true);
               errorText.setEditable(false);
               vBox.getChildren().setAll(info, errorText);
               alert.getDialogPane().setContent(vBox);

               // Added next to the alert's default OK button; only Quit carries CANCEL_CLOSE,
               // which is how its answer is told apart.
               alert.getButtonTypes().addAll(new ButtonType("Quit", ButtonBar.ButtonData.CANCEL_CLOSE));
               if (alert.showAndWait().get().getButtonData() == ButtonBar.ButtonData.CANCEL_CLOSE) {
                  closeDataSource();
                  Runtime.getRuntime().halt(0);
               }
            });
         }
      }

      ComboPooledDataSource dataSource = new ComboPooledDataSource();

      // Example: with 8 processors a limit of -2 becomes 6. A limit of -8 or lower gives 0 or
      // less, and that, like null, leaves maxCPU_Database unchanged.
      Integer maxLimit = PlatformUtils.getCPULimit(PlatformUtils.GenericProperties.MaxCPU_Database);
      if (maxLimit != null) {
         // a negative limit leaves that many processors unused
         if (maxLimit < 0) maxLimit = Runtime.getRuntime().availableProcessors() + maxLimit;
         if (maxLimit > 0) {
            PlatformUtils.maxCPU_Database = maxLimit;
            logger.info("Creating database: use {} CPUs", String.valueOf(PlatformUtils.maxCPU_Database));
         }
      }

      dataSource.setJdbcUrl(DBUtil.getJdbcUrl(credentials));
      dataSource.setUser(credentials.user);
      dataSource.setPassword(credentials.pass);
      // The pool starts with one connection and can grow up to the database CPU limit.
      dataSource.setMinPoolSize(1);
      dataSource.setInitialPoolSize(1);
      dataSource.setMaxPoolSize(PlatformUtils.maxCPU_Database);

      return dataSource;
   }

   /**
    * Does nothing when no local server was started; Process.destroy does not wait for the server
    * to exit.
    */
   public static void closeDataSource() {
      if (dbProcess != null) {
         logger.info("Stopping Postgres...");
         dbProcess.destroy();
      }
   }

   /**
    * Null before newDataSource first runs; after that it holds the connection of the latest pass.
    */
   public static ConnectionCredentials getCredentials() {
      return credentials;
   }
}
