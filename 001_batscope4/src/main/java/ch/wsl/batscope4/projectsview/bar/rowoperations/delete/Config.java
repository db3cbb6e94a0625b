/*
 * Spring configuration that builds the delete row operation and its two tasks as prototype beans.
 * Each request for a DeleteOperation gets newly created DeleteProjectTask and DeleteCollectionTask
 * instances injected, so the target set on one operation never leaks into another. All three beans
 * receive the primary stage, which owns their dialogs.
 */
package ch.wsl.batscope4.projectsview.bar.rowoperations.delete;

import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;
import ch.wsl.batscope4.projectsview.project.collection.CollectionDao;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

/**
 * Configuration for project and collection delete operation task beans.
 * <p>
 * Since the delete task beans have a Prototype scope, each call to the deletion operation bean method create new beans based on the given dependencies.
 *
 * @apiNote Complex tasks such as this one should be refactored into their own context.
 */
@Configuration
public class Config {

    /**
     * Prototype scope makes each getBean call, such as RowOperationFactory's, return a new
     * operation, because the operation keeps its chosen task in a field.
     */
    @Bean
    @Scope(scopeName = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    DeleteOperation deletionOperation(@Nonnull final DeleteProjectTask deleteProjectTask,
                                      @Nonnull final DeleteCollectionTask deleteCollectionTask,
                                      @Nonnull final Stage primaryStage) {
        // Arguments are reordered to match DeleteOperation's constructor: window first, then
        // project task, then collection task.
        return new DeleteOperation(primaryStage, deleteProjectTask, deleteCollectionTask);
    }

    /**
     * Prototype scope is needed because the task stores its collection and progress counters as
     * fields and is not reentrant.
     */
    @Bean
    @Scope(scopeName = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    DeleteCollectionTask deleteCollectionTask(@Nonnull final TaskBuilder taskBuilder,
                                              @Nonnull final CollectionDao collectionDao,
                                              @Nonnull final SequenceDao repo,
                                              @Nonnull final ProjectHashDirectory projectHashDirectory,
                                              @Nonnull final EventBus eventBus,
                                              @Nonnull final Stage primaryStage) {
        // The SequenceDao parameter named repo becomes the task's sequence DAO, passed second as
        // the constructor expects.
        return new DeleteCollectionTask(collectionDao, repo, projectHashDirectory, taskBuilder, eventBus, primaryStage);
    }

    /**
     * Prototype scope for the same reason: the project to delete is held in a field set before
     * running.
     */
    @Bean
    @Scope(scopeName = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    DeleteProjectTask deleteProjectTask(@Nonnull final TaskBuilder taskBuilder,
                                        @Nonnull final ProjectRepository projectRepository,
                                        @Nonnull final ProjectHashDirectory projectHashDirectory,
                                        @Nonnull final EventBus eventBus,
                                        @Nonnull final Stage primaryStage) {
        // The primary stage is passed as the owner window for the task's progress dialog.
        return new DeleteProjectTask(projectRepository, projectHashDirectory, taskBuilder, eventBus, primaryStage);
    }
}
