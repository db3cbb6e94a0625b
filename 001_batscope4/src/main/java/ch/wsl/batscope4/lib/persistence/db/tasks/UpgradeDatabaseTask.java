/*
 * Non-cancellable main task that copies an older workspace database into a new postgres 10 data
 * directory named postbat_new, beside the current one. Its single step checks the version,
 * initialises the new directory and starts a second server on a free port. It then pipes
 * pg_dumpall output from the running server into psql on the new one, and writes an
 * upgrade_success marker file. Both the success and the error paths stop the second server.
 * Without a local data path the task only shows a complaint.
 */
package ch.wsl.batscope4.lib.persistence.db.tasks;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.persistence.db.ConnectionCredentials;
import ch.wsl.batscope4.lib.persistence.db.DBUtil;
import ch.wsl.batscope4.lib.persistence.db.DataSourceFactory;
import ch.wsl.batscope4.lib.tasks.BatScopeTaskException;
import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.util.io.InputStreamCallback;
import ch.wsl.batscope4.util.io.ProcessPipe;

import com.google.common.eventbus.EventBus;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Alert;
import javafx.stage.Window;

import javax.annotation.Nonnull;

public class UpgradeDatabaseTask extends MainTask
{
   /**
    * Connection for the temporary migration server; only its port is replaced later, with a free
    * one.
    */
   private ConnectionCredentials targetCredentials = new ConnectionCredentials("localhost", "postgres", "postgres", "migration", 7268);
   private Window owner;
   private Path originalPath;
   private Path targetPath;
   private Path logPath;

   /**
    * Second server started for the migration, stopped by cleanup; it stays null if the step
    * returns early or fails before startPostgres.
    */
   private Process targetDBProcess;

   /**
    * Set when the workspace is already on version 10, so the success dialog reports that nothing
    * was upgraded.
    */
   private boolean alreadyRunningNewestVersion = false;
   private boolean available = true;
   
   
   public UpgradeDatabaseTask(@Nonnull TaskBuilder taskBuilder, @Nonnull EventBus eventBus, @Nonnull Window owner, @Nonnull BatScopeConfigManager batScopeConfigManager)
   {
      super(taskBuilder, eventBus, owner);
      this.owner = owner;
      originalPath = batScopeConfigManager.getPostbatPath();
      if(originalPath == null) {
         available = false;
      } else {
         // Sibling of the data directory: a data directory /w/data gives /w/data/../postbat_new,
         // which is /w/postbat_new.
         targetPath = originalPath.resolve("..").resolve("postbat_new");
      }
      // The migration server logs to its own postbat_upgrade folder under the logs directory.
      logPath = batScopeConfigManager.logPath().resolve("postbat_upgrade");
   }
   
   @Override
   public boolean isCancellable()
   {
      return false;
   }



   /**
    * Refuses to reuse an existing target directory. Failures to create or initialise it are
    * wrapped in BatScopeTaskException; createDirectory also fails when the parent is missing.
    */
   private void setupNewDatabase() {
      if(Files.exists(targetPath)) {
         throw new BatScopeTaskException(String.format("A directory \"%s\" already exists. Make sure to remove that before continuing.", targetPath.toString()));
      }
      try {
         Files.createDirectory(targetPath);
      } catch (IOException e) {
         throw new BatScopeTaskException(String.format("Failed to create directory \"%s\"", targetPath.toString()), e);
      }
      try {
         DBUtil.initdb(targetPath, "10");
      } catch (InterruptedException e) {
         throw new BatScopeTaskException(String.format("Failed to initialize new DB. Process was interrupted"), e);
      }
   }

   /**
    * Creates the target database, then streams a full dump of the original cluster into psql
    * connected to the new server. Both tools come from the version 10 binaries.
    */
   private void performMigration(ConnectionCredentials originalCredentials, ConnectionCredentials targetCredentials) throws IOException, InterruptedException {
      try {
         DBUtil.createDatabase(targetCredentials, "10");
      } catch (Exception e) {
         throw new BatScopeTaskException("Failed to create new database " + targetCredentials.database, e);
      }

      // start a process to import data
      Path binDir = DBUtil.binDirForVersion("10");
      // psql reads the dumped SQL from its standard input, which the ProcessPipe below fills from
      // pg_dumpall's output.
      Process importProcess = new ProcessBuilder(
            binDir.resolve("psql").toString(),
            "-h", targetCredentials.host,
            "-d", targetCredentials.database,
            "-p", "" + targetCredentials.port,
            "-U", targetCredentials.user
      ).start();

      Process dumpProcess = new ProcessBuilder(
            binDir.resolve("pg_dumpall").toString(),
            "-v",
            "-h", originalCredentials.host,
            "-p", "" + originalCredentials.port,
            "-U", originalCredentials.user
      ).start();

      // Collects errors that the pipe reports; only the first one is attached to the thrown
      // exception.
      List<Exception> exceptions = new ArrayList<>();

      new ProcessPipe(dumpProcess, importProcess, exceptions::add);
      // pg_dumpall -v reports progress on stderr. Each line is logged and shown as the task
      // message with its prefix shortened, so "pg_dump: dumping contents" becomes "... dumping
      // contents".
      new InputStreamCallback(dumpProcess.getErrorStream(), (s) -> {
         taskLogger.info(s);
         updateMessage(s.replace("pg_dump: ", "... "));
      });
      new InputStreamCallback(importProcess.getErrorStream(), (s) -> taskLogger.error(s));
      new InputStreamCallback(importProcess.getInputStream(), (s) -> taskLogger.info(s));

      // Both exit codes are collected before any check, so a pipe error or a non-zero code from
      // either tool fails the step; a pipe error takes precedence in the message.
      int importExitCode = importProcess.waitFor();
      int dumpExitCode = dumpProcess.waitFor();

      if(!exceptions.isEmpty()) {
         throw new BatScopeTaskException("Could not perform database upgrade", exceptions.get(0));
      }
      if(importExitCode != 0 || dumpExitCode != 0) {
         throw new BatScopeTaskException(String.format("Could not perform database upgrade (pg_dumpall exit code %d, psql exit code %d)", dumpExitCode, importExitCode));
      }
   }

   /**
    * Stops the migration server if one was started; the new data directory is left in place.
    */
   private void cleanup() {
      if(targetDBProcess != null) {
         targetDBProcess.destroy();
      }
   }
      
   
   @Override
   protected void buildTask(TaskBuilder builder)
   {
      if(!available) {
         PlatformUtils.runOnFxApplicationThreadAndWait(() -> {
            BatScopeConfigManager.complain("Ignored Upgrade Database", "Only valid for local database");
         });
         return;
      }

      // The success and error handlers both stop the migration server; only success shows a
      // dialog.
      builder.withSuccessfulCode(() -> {
         cleanup();
         showSuccessDialog();
      })
      .withErrorCleanupCode(() -> cleanup())
      .withCode(() -> {
         // check the postgres version of the workspace
         String currentVersion = DBUtil.getPgVersionFromDataDir(originalPath);
         // A workspace already on version 10 ends the step early, before any directory or server
         // is created.
         if(currentVersion.equals("10")) {
            // nothing to upgrade
            alreadyRunningNewestVersion = true;
            taskLogger.info("Already running the newest version");
            return;
         }
         setupNewDatabase();

         // The free-port search starts from the migration default; host, user, password and
         // database stay fixed.
         targetCredentials = targetCredentials.withPort(DBUtil.getFreePort(targetCredentials.port));

         targetDBProcess = DBUtil.startPostgres(targetPath, logPath, targetCredentials, "10");
         // The source is the connection DataSourceFactory chose for the open workspace.
         performMigration(DataSourceFactory.getCredentials(), targetCredentials);
         // The marker is created only after the migration returns without throwing.
         Files.createFile(targetPath.resolve("upgrade_success"));
      });
   }

   private void showSuccessDialog() {
      if(alreadyRunningNewestVersion) {
         PlatformUtils.runOnFxApplicationThreadAndWait(() -> {
            Alert info = new Alert(Alert.AlertType.INFORMATION);
            info.setTitle("Already running newest version");
            info.setHeaderText("Already running newest version");
            info.setContentText("This workspace is already using the newest version of postgres supported by batscope");
            info.showAndWait();
         });
      } else {
         PlatformUtils.runOnFxApplicationThreadAndWait(() -> {
            Alert info = new Alert(Alert.AlertType.INFORMATION);
            info.setTitle("Upgrade done");
            info.setHeaderText("Restart BatScope now");
            info.setContentText(String.format(
                  "A copy of this workspace database has been created with postgres %s.\n To finish the migration, restart BatScope and re-open this workspace.",
                  "10"
            ));
            info.showAndWait();
         });
      }
   }
}
