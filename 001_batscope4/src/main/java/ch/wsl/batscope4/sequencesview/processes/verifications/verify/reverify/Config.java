/*
 * Spring configuration that registers the reverify process and its task as prototype beans, so
 * each lookup or injection builds a fresh instance. The process receives the shared task factory,
 * which it later asks for tasks.
 */
package ch.wsl.batscope4.sequencesview.processes.verifications.verify.reverify;

import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class Config {

    @Bean
    @Scope(scopeName = BeanDefinition.SCOPE_PROTOTYPE)
    ReverifyProcess reverifyProcess(@Nonnull final SequenceProcessTaskFactory factory) {
        return new ReverifyProcess(factory);
    }

    @Bean
    @Scope(scopeName = BeanDefinition.SCOPE_PROTOTYPE)
    ReverifyProcessTask reverifyProcessTask(@Nonnull final TaskBuilder taskBuilder, @Nonnull final EventBus eventBus, @Nonnull final Stage primaryStage) {
        return new ReverifyProcessTask(taskBuilder, eventBus, primaryStage);
    }
}
