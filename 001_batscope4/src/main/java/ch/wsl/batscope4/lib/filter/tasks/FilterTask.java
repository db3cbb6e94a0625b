/*
 * Base for main tasks that run against a Filter and cannot be cancelled; callers set the filter,
 * and optionally a sort-only flag, through the final setters before the subclass reads the
 * protected fields.
 */
package ch.wsl.batscope4.lib.filter.tasks;

import ch.wsl.batscope4.lib.filter.model.Filter;
import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;

import com.google.common.eventbus.EventBus;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public abstract class FilterTask extends MainTask
{
   protected Filter  filter;
   protected boolean sortOnly = false;


   protected FilterTask(@Nonnull final TaskBuilder taskBuilder, @Nonnull final EventBus eventBus, @Nonnull final Window owner)
   {
      super(taskBuilder, eventBus, owner);
   }


   @Override
   public final boolean isCancellable()
   {
      // Final, so no subclass can make a filter task cancellable.
      return false;
   }


   public final void setFilter(@Nonnull final Filter filter)
   {
      this.filter = filter;
   }


   public final void setSortOnly(final boolean sortOnly)
   {
      this.sortOnly = sortOnly;
   }
}
