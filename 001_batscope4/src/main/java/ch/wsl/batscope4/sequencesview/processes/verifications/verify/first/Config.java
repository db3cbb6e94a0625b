/*
 * Declares prototype-scoped Spring beans for the verify-first and verify-first-location-pass
 * processes and their tasks. Tasks get only the UserConfigManager taken from
 * BatScopeConfigManager, plus the primary Stage as owner. Processes get the whole
 * BatScopeConfigManager, so their argument views can check the verifier name each time they are
 * asked.
 */
package ch.wsl.batscope4.sequencesview.processes.verifications.verify.first;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.user.UserConfigManager;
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

    @Bean
    @Scope(scopeName = "prototype")
    VerifyFirstProcessTask verifyFirstProcessTask(
            @Nonnull final TaskBuilder taskBuilder,
            @Nonnull final BatScopeConfigManager batScopeConfigManager,
            @Nonnull final EventBus eventBus,
            @Nonnull final Stage primaryStage
    ) {
        // The task reads the verifier name in its constructor. Because the bean is a prototype,
        // each new task picks up the name as it stands in the preferences at that moment.
        final UserConfigManager userConfigManager = batScopeConfigManager.getUserConfigManager();
        return new VerifyFirstProcessTask(userConfigManager, taskBuilder, eventBus, primaryStage);
    }

    /**
     * A process holds no task of its own; it calls the factory for each run.
     */
    @Bean
    @Scope(scopeName = "prototype")
    VerifyFirstProcess verifyFirstProcess(
            @Nonnull final SequenceProcessTaskFactory factory,
            @Nonnull final BatScopeConfigManager batScopeConfigManager
    ) {
        return new VerifyFirstProcess(factory, batScopeConfigManager);
    }

    @Bean
    @Scope(scopeName = "prototype")
    VerifyFirstLocationPassProcessTask verifyFirstLocationPassProcessTask(
            @Nonnull final TaskBuilder taskBuilder,
            @Nonnull final BatScopeConfigManager batScopeConfigManager,
            @Nonnull final EventBus eventBus,
            @Nonnull final Stage primaryStage
    ) {
        final UserConfigManager userConfigManager = batScopeConfigManager.getUserConfigManager();
        return new VerifyFirstLocationPassProcessTask(userConfigManager, taskBuilder, eventBus, primaryStage);
    }

    /**
     * The bean name comes from the method name, so lookups by name must use this capitalised form.
     */
    @Bean
    @Scope(scopeName = "prototype")
    VerifyFirstLocationPassProcess VerifyFirstLocationPassProcess(
            @Nonnull final SequenceProcessTaskFactory factory,
            @Nonnull final BatScopeConfigManager batScopeConfigManager
    ) {
        return new VerifyFirstLocationPassProcess(factory, batScopeConfigManager);
    }
}
