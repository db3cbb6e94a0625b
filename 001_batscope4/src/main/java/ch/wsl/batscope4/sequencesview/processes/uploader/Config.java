/*
 * Spring configuration that registers the uploader process and its task as prototype beans, so the
 * container creates a new instance on each request instead of sharing one. The process bean
 * receives the task factory, which it later uses to obtain upload tasks, together with the plugin
 * repository and the configuration manager. The task bean receives the primary stage as its owner
 * window.
 */
package ch.wsl.batscope4.sequencesview.processes.uploader;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.plugins.PluginRepository;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.upload.UploadSystemRepository;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;
import ch.wsl.batscope4.sequencesview.processes.uploader.tasks.UploaderProcessTask;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class Config {

    /**
     * Prototype scope gives each lookup its own process, so each one keeps its own combo box and
     * selected uploader.
     */
    @Bean
    @Scope(scopeName = "prototype")
    UploaderProcess uploaderProcess(@Nonnull final SequenceProcessTaskFactory sequenceProcessTaskFactory,
                                    @Nonnull final PluginRepository pluginRepository,
                                    @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        return new UploaderProcess(sequenceProcessTaskFactory, pluginRepository, batScopeConfigManager);
    }

    @Bean
    @Scope(scopeName = "prototype")
    UploaderProcessTask uploaderProcessTask(@Nonnull final TaskBuilder taskBuilder,
                                            @Nonnull final UploadSystemRepository uploadSystemRepository,
                                            @Nonnull final EventBus eventBus,
                                            @Nonnull final Stage primaryStage) {
        // The upload system repository is passed last here, although it is second in this method's
        // parameters, to match the task constructor's order.
        return new UploaderProcessTask(taskBuilder, eventBus, primaryStage, uploadSystemRepository);
    }
}
