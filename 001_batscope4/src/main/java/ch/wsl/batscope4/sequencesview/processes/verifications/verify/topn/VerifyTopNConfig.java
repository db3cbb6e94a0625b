/*
 * Declares the Spring beans for the Verify Top N process and its task, both in prototype scope, so
 * every lookup builds a new instance instead of sharing one. The process gets the task factory it
 * later uses to create tasks. The task gets the user settings, task builder, event bus and main
 * stage it needs when it runs.
 */
package ch.wsl.batscope4.sequencesview.processes.verifications.verify.topn;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.user.UserConfigManager;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class VerifyTopNConfig {


    @Bean
    @Scope(scopeName = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
    VerifyTopNProcess verifyTopNProcess(@Nonnull final SequenceProcessTaskFactory sequenceProcessTaskFactory, @Nonnull BatScopeConfigManager batScopeConfigManager){
        return new VerifyTopNProcess(sequenceProcessTaskFactory, batScopeConfigManager);
    }

    @Bean
    @Scope(scopeName = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
    VerifyTopNProcessTask verifyTopNProcessTask(@Nonnull final TaskBuilder taskBuilder, @Nonnull BatScopeConfigManager batScopeConfigManager, @Nonnull final EventBus eventBus, @Nonnull final Stage primaryStage){
        UserConfigManager userConfigManager = batScopeConfigManager.getUserConfigManager();
        return new VerifyTopNProcessTask(userConfigManager, taskBuilder, eventBus, primaryStage);
    }
}
