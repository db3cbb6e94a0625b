/*
 * Registers the audio file action with Spring. The process is a singleton that holds the task
 * factory. The task is prototype-scoped so each request gets fresh call and file lists, and the
 * primary stage becomes the task's owner window.
 */
package ch.wsl.batscope4.callsview.processes.action;

import ch.wsl.batscope4.callsview.processes.CallProcessTaskFactory;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class Config {
    /**
     * Without prototype scope a single shared task would keep calls and files from earlier runs,
     * because setCalls only ever adds to its list.
     */
    @Scope(scopeName = "prototype")
    @Bean
    AudiofileActionProcessTask openAudiofileActionTask(@Nonnull final TaskBuilder taskBuilder,
                                                       @Nonnull final ProjectHashDirectory projectHashDirectory,
                                                       @Nonnull final Stage primaryStage,
                                                       @Nonnull final EventBus eventBus) {
        return new AudiofileActionProcessTask(projectHashDirectory, taskBuilder, eventBus, primaryStage);
    }

    @Bean
    AudiofileActionProcess audiofileActionProcess(@Nonnull final CallProcessTaskFactory factory) {
        return new AudiofileActionProcess(factory);
    }
}
