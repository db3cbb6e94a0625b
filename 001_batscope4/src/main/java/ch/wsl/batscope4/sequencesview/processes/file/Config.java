/*
 * Declares the Spring beans for deleting sequences. Both are prototype scoped, so the context
 * builds a new process and a new task on each request. The task receives the primary stage as its
 * owning window and is built here because its constructor is package-private.
 */
package ch.wsl.batscope4.sequencesview.processes.file;

import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class Config {

    @Bean
    @Scope(scopeName = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    DeleteSequencesProcessTask deleteSequencesProcessTask(
        final @Nonnull TaskBuilder taskBuilder,
        final @Nonnull SequenceDao repo,
        final @Nonnull ProjectHashDirectory projectHashDirectory,
        final @Nonnull EventBus eventBus,
        final @Nonnull Stage primaryStage) {
        // Arguments are reordered to match the task constructor, which takes the directory first
        // and the sequence DAO second.
        return new DeleteSequencesProcessTask(projectHashDirectory, repo, taskBuilder, eventBus, primaryStage);
    }

    @Bean
    @Scope(scopeName = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    DeleteSequencesProcess deleteSequencesProcess(
        final @Nonnull SequenceProcessTaskFactory factory) {
        return new DeleteSequencesProcess(factory);
    }

}
