/*
 * Declares Spring beans for the two delete processes and their tasks. Every bean is prototype
 * scoped. Each task receives the primary Stage as its owner Window. Each process receives only the
 * SequenceProcessTaskFactory, and its createSequenceProcessTask goes through that factory to
 * obtain a task.
 */
package ch.wsl.batscope4.sequencesview.processes.verifications.delete;

import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class Config {

    /**
     * With prototype scope, each request for this bean builds a new task object instead of reusing
     * one shared instance.
     */
    @Bean
    @Scope(scopeName = "prototype")
    DeleteAutoVerificationsProcessTask deleteAutoVerificationsProcessTask(
            @Nonnull final TaskBuilder taskBuilder,
            @Nonnull final EventBus eventBus,
            @Nonnull final Stage primaryStage
    ) {
        return new DeleteAutoVerificationsProcessTask(taskBuilder, eventBus, primaryStage);
    }

    /**
     * The constructor is package-private, so these processes can only be created here or elsewhere
     * in this package.
     */
    @Bean
    @Scope(scopeName = "prototype")
    DeleteAutoVerificationsProcess deleteAutoVerificationsProcess(
            @Nonnull final SequenceProcessTaskFactory factory
    ) {
        return new DeleteAutoVerificationsProcess(factory);
    }

    @Bean
    @Scope(scopeName = "prototype")
    DeleteVerificationsProcessTask deleteVerificationsProcessTask(
            @Nonnull final TaskBuilder taskBuilder,
            @Nonnull final EventBus eventBus,
            @Nonnull final Stage primaryStage
    ) {
        return new DeleteVerificationsProcessTask(taskBuilder, eventBus, primaryStage);
    }

    @Bean
    @Scope(scopeName = "prototype")
    DeleteVerificationsProcess deleteVerificationsProcess(
            @Nonnull final SequenceProcessTaskFactory factory
    ) {
        return new DeleteVerificationsProcess(factory);
    }
}
