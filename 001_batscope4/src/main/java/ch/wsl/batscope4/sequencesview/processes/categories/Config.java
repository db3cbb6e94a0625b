/*
 * Spring configuration for the category processes and their tasks. All four beans are
 * prototype-scoped, so each request builds a fresh object. For AddCategoryProcess this means each
 * lookup also gets a new argument view, which registers itself on the shared EventBus. The task
 * beans receive the primary Stage as their owner window and the shared CategoryRepository. Each
 * process receives only the SequenceProcessTaskFactory it uses to create tasks.
 */
package ch.wsl.batscope4.sequencesview.processes.categories;

import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.detail.sequence.categories.CategoryRepository;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class Config {

    /**
     * Each request yields a new task, so the category set on one add task is never seen by
     * another.
     */
    @Bean
    @Scope(scopeName = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    AddCategoryProcessTask addCategoryProcessTask(
            @Nonnull final TaskBuilder taskBuilder,
        @Nonnull final EventBus eventBus, @Nonnull final Stage primaryStage,
        @Nonnull final CategoryRepository categoryRepository) {
        return new AddCategoryProcessTask(categoryRepository, taskBuilder, eventBus, primaryStage);
    }

    @Bean
    @Scope(scopeName = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    AddCategoryProcess addCategoryProcess(
        @Nonnull final SequenceProcessTaskFactory sequenceProcessTaskFactory,
        @Nonnull final EventBus eventBus,
        @Nonnull final CategoryRepository categoryRepository) {
        // The constructor takes the repository before the event bus, the reverse of this method's
        // parameter order.
        return new AddCategoryProcess(sequenceProcessTaskFactory, categoryRepository, eventBus);
    }

    @Bean
    @Scope(scopeName = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    DeleteCategoriesProcessTask deleteCategoriesProcessTask(
        @Nonnull final TaskBuilder taskBuilder,
        @Nonnull final EventBus eventBus,
        @Nonnull final Stage primaryStage,
        @Nonnull final CategoryRepository categoryRepository) {
        return new DeleteCategoriesProcessTask(categoryRepository, taskBuilder, eventBus, primaryStage);
    }

    /**
     * Only the delete task needs the repository; the process itself just needs the factory.
     */
    @Bean
    @Scope(scopeName = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    DeleteCategoriesProcess deleteCategoriesProcess(
        @Nonnull final SequenceProcessTaskFactory sequenceProcessTaskFactory) {
        return new DeleteCategoriesProcess(sequenceProcessTaskFactory);
    }
}
