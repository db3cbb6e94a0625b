/*
 * Registers the open-in-editor process and its task as prototype-scoped Spring beans, so each
 * lookup yields a new instance. The task needs only the project hash directory, which it reads
 * call audio from, plus the task builder, the event bus and the primary Stage as its owner window.
 */
package ch.wsl.batscope4.callsview.processes.raven;

import ch.wsl.batscope4.callsview.processes.CallProcessTaskFactory;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

import static org.springframework.beans.factory.config.ConfigurableBeanFactory.SCOPE_PROTOTYPE;

@Configuration
public class Config {

    @Bean
    @Scope(scopeName = SCOPE_PROTOTYPE)
    OpenCallsInRavenProcessTask openCallsInRavenProcessTask(@Nonnull final TaskBuilder taskBuilder,
                                                            @Nonnull final EventBus eventBus,
                                                            @Nonnull final Stage primaryStage,
                                                            @Nonnull final ProjectHashDirectory projectHashDirectory) {
        // The directory comes first in the task constructor, ahead of the builder, event bus and
        // owner, unlike the order of this method's parameters.
        return new OpenCallsInRavenProcessTask(projectHashDirectory,
                                               taskBuilder,
                                               eventBus,
                                               primaryStage);
    }

    @Bean
    @Scope(scopeName = SCOPE_PROTOTYPE)
    OpenCallsInRavenProcess openCallsInRavenProcess(@Nonnull final CallProcessTaskFactory callProcessTaskFactory) {
        return new OpenCallsInRavenProcess(callProcessTaskFactory);
    }
}
