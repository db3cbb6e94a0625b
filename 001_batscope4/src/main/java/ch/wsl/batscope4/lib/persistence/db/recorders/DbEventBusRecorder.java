/*
 * Guava EventBus subscriber that turns each database event into a main task. Each handler looks up
 * the matching task bean in the Spring context and registers it with the task manager. The events
 * carry no data, so only their type matters.
 */
package ch.wsl.batscope4.lib.persistence.db.recorders;

import ch.wsl.batscope4.lib.persistence.db.events.RunDatabaseMaintenanceEvent;
import ch.wsl.batscope4.lib.persistence.db.events.UpgradeDBEvent;
import ch.wsl.batscope4.lib.persistence.db.tasks.RunDatabaseMaintenanceTask;
import ch.wsl.batscope4.lib.persistence.db.tasks.UpgradeDatabaseTask;
import ch.wsl.batscope4.lib.tasks.TaskManager;

import com.google.common.eventbus.Subscribe;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

public class DbEventBusRecorder
{
   
   private final ApplicationContext context;
   private final TaskManager taskManager;
   
   public DbEventBusRecorder(@Nonnull final ApplicationContext context,
                             @Nonnull final TaskManager taskManager)
   {
      this.context = context;
      this.taskManager = taskManager;
   }
   
   
   @Subscribe
   public void recordRunDatabaseMaintenanceEvent(@Nonnull final RunDatabaseMaintenanceEvent event)
   {
      // The event object is not read; getBean throws if the context defines no bean of that task
      // type.
      taskManager.registerMainTask(context.getBean(RunDatabaseMaintenanceTask.class));
   }

   @Subscribe
   public void recordUpgradeDBEvent(@Nonnull final UpgradeDBEvent event)
   {
      taskManager.registerMainTask(context.getBean(UpgradeDatabaseTask.class));
   }
    
}
