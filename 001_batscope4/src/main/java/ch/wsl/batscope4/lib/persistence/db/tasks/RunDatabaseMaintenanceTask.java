/*
 * Non-cancellable main task that runs VACUUM FULL ANALYZE on the workspace database and logs the
 * data directory size before and after. The constructor checks the workspace data path once.
 * Without a path the task is marked unavailable, and buildTask only shows a complaint instead of
 * adding steps.
 */
package ch.wsl.batscope4.lib.persistence.db.tasks;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;

import com.google.common.eventbus.EventBus;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

import javafx.stage.Window;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import org.apache.commons.lang3.mutable.MutableLong;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

public class RunDatabaseMaintenanceTask extends MainTask
{

   private final BatScopeConfigManager batScopeConfigManager;
   /**
    * Stays null when the task is unavailable; buildTask returns before any step could use it.
    */
   private JdbcTemplate template = null;
   private boolean available = true;


   public RunDatabaseMaintenanceTask(@Nonnull TaskBuilder taskBuilder, @Nonnull EventBus eventBus, @Nonnull Window owner, @Nonnull DataSource dataSource, @Nonnull BatScopeConfigManager batScopeConfigManager)
   {
      super(taskBuilder, eventBus, owner);
      // A null data path means there is no local data directory, and the complaint in buildTask
      // treats that as a non-local database.
      Path postbatPath = batScopeConfigManager.getPostbatPath();
      if(postbatPath == null) {
         available = false;
      } else {
         updateTitle("Running Database Maintenance");
         template = new JdbcTemplate(dataSource);
      }
      
      this.batScopeConfigManager = batScopeConfigManager;
   }

   
   @Override
   public boolean isCancellable()
   {
      return false;
   }

   
   @Override
   protected void buildTask(TaskBuilder builder)
   {
      if(!available) {
         PlatformUtils.runOnFxApplicationThreadAndWait(() -> {
            BatScopeConfigManager.complain("Ignored Run Database Maintenance", "Only valid for local database");
         });
         return;
      }

      // Sizes are divided by 1e9, so a directory of 2,500,000,000 bytes logs as 2.50 GB.
      builder.withViewRefresh()
             .withSuccessfulCode(() -> taskLogger.info(String.format("Size of database AFTER maintenance: %.2f GB", sizeOfDataDir() / 1e9)))
             .withCode(() -> taskLogger.info(String.format("Size of database BEFORE maintenance: %.2f GB", sizeOfDataDir() / 1e9)))
             .withCode(() -> template.execute("VACUUM FULL ANALYZE"));
   }

   /**
    * Walks the data directory and sums the sizes of the files it visits; directories add nothing.
    * Returns 0 for a null path. On an IO error it logs a warning and returns the total gathered up
    * to that point.
    */
   private long sizeOfDataDir() {
      MutableLong size = new MutableLong();
      try {
         Path postbatPath = batScopeConfigManager.getPostbatPath();
         if(postbatPath == null) {
            return 0;
         }

         Files.walkFileTree(postbatPath, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
               size.add(attrs.size());
               return super.visitFile(file, attrs);
            }
         });
      } catch (IOException e) {
         LoggerFactory.getLogger(getClass()).warn("Failed to get size of data dir", e);
      }
      return size.longValue();
   }
}
