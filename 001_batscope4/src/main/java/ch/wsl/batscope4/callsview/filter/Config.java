/*
 * Declares the Spring beans of the call filter: the filter view, a factory for filter tasks and
 * three task types. The factory is a singleton that receives the ApplicationContext. The view and
 * the tasks are prototypes, so each request builds a new object wired with the shared DAO,
 * TaskBuilder, EventBus and primary Stage. Because each task is new, one task's filter, flag or
 * consumer never carries over to the next.
 */
package ch.wsl.batscope4.callsview.filter;

import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.callsview.filter.tasks.ApplyCallFilterTask;
import ch.wsl.batscope4.callsview.filter.tasks.CallFilterTaskFactory;
import ch.wsl.batscope4.callsview.filter.tasks.CallStageFilterTask;
import ch.wsl.batscope4.callsview.filter.tasks.DeterminePreviewCallCountTask;
import ch.wsl.batscope4.callsview.filter.view.CallsFilterView;
import ch.wsl.batscope4.lib.filter.persistence.FilterRepository;
import ch.wsl.batscope4.lib.filter.view.block.FilterBlockPaneFactory;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.lib.ui.DialogFactory;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

/**
 * Configuration of the call filter view.
 */
@Configuration
public class Config {

    /**
     * Prototype scope gives each lookup a new view with its own CallFilterPane.
     */
    @Bean
    @Scope(scopeName = "prototype")
    CallsFilterView callsFilterView(
            @Nonnull final CallFilterTaskFactory taskFact,
            @Nonnull final EventBus eventBus,
            @Nonnull final FilterBlockPaneFactory blockPaneFact,
            @Nonnull final DialogFactory dialogFactory,
            @Nonnull final FilterRepository filterRepo,
            @Nonnull final FxmlLoaderFactory fxmlFact,
            @Nonnull final SpeciesSetRepository speciesRepo
    ) {
        // The constructor order differs from the parameter order: task factory, filter repository,
        // block pane factory, dialog factory, event bus, species-set repository, FXML factory.
        return new CallsFilterView(taskFact, filterRepo, blockPaneFact, dialogFactory, eventBus, speciesRepo, fxmlFact);
    }

    /**
     * A singleton that holds the ApplicationContext. Prototype task beans can be fetched through
     * the context, and each lookup yields a new one.
     */
    @Bean
    CallFilterTaskFactory callFilterTaskFactory(@Nonnull final ApplicationContext context) {
        return new CallFilterTaskFactory(context);
    }

    /**
     * Prototype scope is required because each task carries its own filter and estimate flag.
     */
    @Bean
    @Scope(scopeName = "prototype")
    DeterminePreviewCallCountTask determinePreviewCallCountTask(
            @Nonnull final TaskBuilder taskBuilder,
            @Nonnull final Stage primaryStage,
            @Nonnull final CallDao callDao,
            @Nonnull final EventBus eventBus
    ) {
        // Passes the DAO first, then the builder, event bus and stage, the same order the other
        // two task beans use.
        return new DeterminePreviewCallCountTask(callDao, taskBuilder, eventBus, primaryStage);
    }

    /**
     * A prototype like its siblings; each ApplyCallFilterTask is built new with the same four
     * shared beans.
     */
    @Bean
    @Scope(scopeName = "prototype")
    ApplyCallFilterTask applyCallFilterTask(
            @Nonnull final TaskBuilder taskBuilder,
            @Nonnull final Stage primaryStage,
            @Nonnull final CallDao callDao,
            @Nonnull final EventBus eventBus
    ) {
        return new ApplyCallFilterTask(callDao, taskBuilder, eventBus, primaryStage);
    }

    /**
     * Prototype scope, because the FilteredIdsConsumer set on it belongs to one task only.
     */
    @Bean
    @Scope(scopeName = "prototype")
    CallStageFilterTask callStageFilterTask(
            @Nonnull final TaskBuilder taskBuilder,
            @Nonnull final EventBus eventBus,
            @Nonnull final CallDao callDao,
            @Nonnull final Stage primaryStage
    ) {
        // Spring injects the parameters by type, so it does not matter that their order in the
        // method signature differs from the constructor's.
        return new CallStageFilterTask(callDao, taskBuilder, eventBus, primaryStage);
    }
}
