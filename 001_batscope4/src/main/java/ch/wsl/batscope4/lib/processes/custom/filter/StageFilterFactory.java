/*
 * Hands out sequence and call stage filter tasks by looking them up by type in the Spring
 * application context, so the scope those beans are declared with decides whether each call yields
 * a new instance.
 */
package ch.wsl.batscope4.lib.processes.custom.filter;

import ch.wsl.batscope4.callsview.filter.tasks.CallStageFilterTask;
import ch.wsl.batscope4.sequencesview.filter.tasks.SequenceStageFilterTask;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;

/***
 * A factory for creating stage filter instances.
 */
final class StageFilterFactory {
  private final ApplicationContext appContext;

  StageFilterFactory(@Nonnull final ApplicationContext appContext) {
    this.appContext = appContext;
  }

  /**
   * Spring throws a BeansException when no bean of this type is defined.
   */
  SequenceStageFilterTask newSequenceStageFilterTask() {
    return SequenceStageFilterTask.class.cast(appContext.getBean(SequenceStageFilterTask.class));
  }

  CallStageFilterTask newCallStageFilterTask() {
    return CallStageFilterTask.class.cast(appContext.getBean(CallStageFilterTask.class));
  }
}
