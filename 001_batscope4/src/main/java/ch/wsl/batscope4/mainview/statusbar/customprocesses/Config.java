/*
 * Spring configuration that builds the status-bar view for running custom processes, together with
 * the runners and task helpers behind it. The view and the CustomProcessRunner are singletons, and
 * each is registered on the shared Guava EventBus right after it is built so that its @Subscribe
 * methods receive posted events. CustomStageProcessRunner and RefreshViewProcessTask are prototype
 * beans, so every request to the context yields a new instance. The two factory beans receive the
 * ApplicationContext itself. The imported filter configuration adds its beans to the same context.
 */
package ch.wsl.batscope4.mainview.statusbar.customprocesses;

import ch.wsl.batscope4.lib.processes.custom.filter.CustomProcessFilterRunner;
import ch.wsl.batscope4.lib.processes.custom.refresh.RefreshViewProcessTask;
import ch.wsl.batscope4.lib.processes.custom.refresh.RefreshViewProcessTaskFactory;
import ch.wsl.batscope4.lib.processes.custom.run.CustomProcessRunner;
import ch.wsl.batscope4.lib.processes.custom.run.CustomStageProcessRunner;
import ch.wsl.batscope4.lib.processes.custom.run.CustomStageProcessRunnerFactory;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.CustomProcessRecursionChecker;
import ch.wsl.batscope4.menu.shared.menus.edit.manage.customprocesses.CustomProcessRepository;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Scope;

/**
 * The imported filter configuration joins this context; customStageProcessRunner needs a
 * CustomProcessFilterRunner, which this class does not declare itself.
 */
@Configuration
@Import(ch.wsl.batscope4.lib.processes.custom.filter.Config.class)
public class Config {

  /**
   * The primary Stage is passed where the view expects a Window and becomes the owner of its
   * alerts. Registering the view on the bus is what lets its refresh handler reload the selector;
   * without it, repository refresh events would never reach the view.
   */
  @Bean
  CustomProcessesView customProcessesView(
      @Nonnull final CustomProcessRunner customProcessRunner,
      @Nonnull final CustomProcessRepository customProcessRepository,
      @Nonnull final CustomProcessRecursionChecker customProcessRecursionChecker,
      @Nonnull final Stage primaryStage,
      @Nonnull final EventBus eventBus
  ) {
    CustomProcessesView customProcessesView = new CustomProcessesView(customProcessRepository, customProcessRunner,
        customProcessRecursionChecker, primaryStage);
    eventBus.register(customProcessesView);
    return customProcessesView;
  }

  @Bean
  CustomProcessRunner customProcessRunner(
      @Nonnull final CustomStageProcessRunnerFactory factory,
      @Nonnull final CustomProcessRepository customProcessesRepo,
      @Nonnull final SpeciesSetRepository speciesSetRepo,
      @Nonnull final TaskManager manager,
      @Nonnull final EventBus bus
  ) {
    CustomProcessRunner tmp = new CustomProcessRunner(factory, customProcessesRepo, speciesSetRepo, manager);
    bus.register(tmp);
    return tmp;
  }

  /**
   * The factory is given the whole ApplicationContext rather than a ready-made runner.
   */
  @Bean
  CustomStageProcessRunnerFactory customStageProcessRunnerFactory(
      @Nonnull final ApplicationContext applicationContext) {
    return new CustomStageProcessRunnerFactory(applicationContext);
  }

  /**
   * Prototype scope: each request to the context creates a new CustomStageProcessRunner instead of
   * reusing a shared one.
   */
  @Bean
  @Scope(BeanDefinition.SCOPE_PROTOTYPE)
  CustomStageProcessRunner customStageProcessRunner(@Nonnull final CustomProcessFilterRunner customProcessFilterRunner) {
    return new CustomStageProcessRunner(customProcessFilterRunner);
  }

  /**
   * Also prototype-scoped, so each request gets its own task, owned by the primary stage.
   */
  @Bean
  @Scope(BeanDefinition.SCOPE_PROTOTYPE)
  RefreshViewProcessTask refreshViewProcessTask(
      @Nonnull final TaskBuilder taskBuilder,
      @Nonnull final EventBus eventBus,
      @Nonnull final Stage primaryStage
  ) {
    return new RefreshViewProcessTask(taskBuilder, eventBus, primaryStage);
  }

  /**
   * Singleton factory holding the ApplicationContext.
   */
  @Bean
  RefreshViewProcessTaskFactory refreshViewProcessTaskFactory(@Nonnull final ApplicationContext applicationContext) {
    return new RefreshViewProcessTaskFactory(applicationContext);
  }

}
