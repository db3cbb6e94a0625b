/*
 * Main task that cannot be cancelled. It refreshes the view and recalculates statistics, with both
 * steps declared through the TaskBuilder chain in buildTask, and it sets its title in the
 * constructor.
 */
package ch.wsl.batscope4.mainview.statusbar.recalcstats;

import ch.wsl.batscope4.lib.tasks.MainTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;

import com.google.common.eventbus.EventBus;

import javafx.stage.Window;

import javax.annotation.Nonnull;

public final class RecalculateStatisticsTask extends MainTask {

  RecalculateStatisticsTask(@Nonnull final TaskBuilder taskBuilder,
                            @Nonnull final EventBus eventBus,
                            @Nonnull final Window owner) {
    super(taskBuilder, eventBus, owner);
    updateTitle("Recalculate Statistics");
  }

  @Override
  protected void buildTask(final TaskBuilder builder) {
    // Steps are added in chain order: view refresh first, then statistics recalculation.
    builder.withViewRefresh()
           .withStatisticsRecalculation();
  }

  @Override
  public boolean isCancellable() {
    // This task always reports that it cannot be cancelled.
    return false;
  }

}
