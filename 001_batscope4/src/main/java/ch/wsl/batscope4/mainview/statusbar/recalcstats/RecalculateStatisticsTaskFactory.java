/*
 * Hands out RecalculateStatisticsTask instances by asking the Spring context for the bean; because
 * that bean is prototype-scoped, each call returns a new task.
 */
package ch.wsl.batscope4.mainview.statusbar.recalcstats;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

public final class RecalculateStatisticsTaskFactory {

  private final ApplicationContext appContext;

  public RecalculateStatisticsTaskFactory(@Nonnull final ApplicationContext appContext) {
    this.appContext = appContext;
  }

  public RecalculateStatisticsTask newRecalculateStatisticsTask() {
    return RecalculateStatisticsTask.class.cast(appContext.getBean(RecalculateStatisticsTask.class));
  }

}
