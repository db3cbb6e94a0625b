/*
 * Spring configuration that produces the "verify first and second" process and its task as
 * prototype beans. The task bean takes the user configuration manager from the global config
 * manager, so the task can read the verifier name. The process keeps the whole config manager,
 * which its argument view queries to decide whether to warn about a missing verifier name.
 */
package ch.wsl.batscope4.sequencesview.processes.verifications.verify.second;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.user.UserConfigManager;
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
    VerifyFirstSecondProcessTask verifyFirstSecondProcessTask(@Nonnull final TaskBuilder taskBuilder, @Nonnull final BatScopeConfigManager batScopeConfigManager, @Nonnull final EventBus eventBus, @Nonnull final Stage primaryStage) {
        // The task reads the verifier name in its constructor, so the name in effect when this
        // bean is created is the one stamped on all of its verifications.
        final UserConfigManager userConfigManager = batScopeConfigManager.getUserConfigManager();
        return new VerifyFirstSecondProcessTask(userConfigManager, taskBuilder, eventBus, primaryStage);
    }

    @Bean
    @Scope(scopeName = BeanDefinition.SCOPE_PROTOTYPE)
    VerifyFirstSecondProcess verifyFirstSecondProcess(@Nonnull final SequenceProcessTaskFactory factory, @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        return new VerifyFirstSecondProcess(factory, batScopeConfigManager);
    }
}
