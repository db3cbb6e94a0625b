/*
 * Spring configuration for the recalculate-statistics task. The task is a prototype bean owned by
 * the primary stage, so each lookup builds a new one. A singleton factory holding the
 * ApplicationContext hands these tasks out on request.
 */
package ch.wsl.batscope4.mainview.statusbar.recalcstats;

import ch.wsl.batscope4.lib.tasks.TaskBuilder;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class Config {

  /**
   * Prototype scope: every getBean call builds a new task instead of returning a shared one.
   */
  @Bean
  @Scope(BeanDefinition.SCOPE_PROTOTYPE)
  RecalculateStatisticsTask recalculateStatisticsTask(
      @Nonnull final TaskBuilder taskBuilder,
      @Nonnull final EventBus eventBus,
      @Nonnull final Stage primaryStage) {
    return new RecalculateStatisticsTask(taskBuilder, eventBus, primaryStage);
  }

  @Bean
  RecalculateStatisticsTaskFactory recalculateStatisticsTaskFactory(
      @Nonnull final ApplicationContext appContext) {
    return new RecalculateStatisticsTaskFactory(appContext);
  }

}
