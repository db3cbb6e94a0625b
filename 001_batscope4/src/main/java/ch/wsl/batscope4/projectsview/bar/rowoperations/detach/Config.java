package ch.wsl.batscope4.projectsview.bar.rowoperations.detach;

import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

/**
 * Wires the "Archive Project" row operation and the detach-project task
 * it builds from.
 */
@Configuration
public class Config {

    /**
     * Builds one archive operation per request — one operation bundles a
     * single configured {@link DetachProjectTask} — so the prototype
     * scope makes a fresh task per operation.
     */
    @Bean
    @Scope(scopeName = BeanDefinition.SCOPE_PROTOTYPE)
    DetachOperation detachOperation(@Nonnull final DetachProjectTask detachProjectTask,
                                    @Nonnull final Stage primaryStage) {
        // Stage is a Window, so the primary stage becomes the owner the operation's chooser and
        // dialogs attach to.
        return new DetachOperation(primaryStage, detachProjectTask);
    }

    /**
     * Prototype so every archive gets a fresh task with its own
     * project, destination file and keep-entry flag.
     */
    @Bean
    @Scope(scopeName = BeanDefinition.SCOPE_PROTOTYPE)
    DetachProjectTask detachProjectTask(@Nonnull final ProjectRepository projectRepository,
                                        @Nonnull final TaskBuilder taskBuilder,
                                        @Nonnull final EventBus eventBus,
                                        @Nonnull final Stage primaryStage) {
        // Each call yields a new unconfigured task, so project, destination and keep-entry flag
        // start unset until DetachOperation fills them in.
        return new DetachProjectTask(projectRepository, taskBuilder, eventBus, primaryStage);
    }
}
