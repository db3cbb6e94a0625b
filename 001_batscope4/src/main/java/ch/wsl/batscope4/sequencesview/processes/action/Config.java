/*
 * Spring configuration that wires the "List" process and its task. The task bean is
 * prototype-scoped, so every request builds a new AudiofileActionProcessTask with its own empty
 * file list. The process bean keeps the default singleton scope, so one process and one argument
 * view serve the whole context.
 */
package ch.wsl.batscope4.sequencesview.processes.action;

import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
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
     * The primary Stage becomes the task's owner window.
     */
    @Bean
    @Scope(scopeName = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    AudiofileActionProcessTask openSequenceAudiofileActionTask(
            @Nonnull final TaskBuilder taskBuilder,
        @Nonnull final ProjectHashDirectory projectHashDirectory, @Nonnull final Stage primaryStage,
        @Nonnull final EventBus eventBus) {
        return new AudiofileActionProcessTask(projectHashDirectory, taskBuilder, eventBus, primaryStage);
    }

    @Bean
    AudiofileActionProcess sequenceAudiofileActionProcess(
        @Nonnull final SequenceProcessTaskFactory factory) {
        return new AudiofileActionProcess(factory);
    }
}
