/*
 * Registers the enable and disable call-status processes and their tasks as prototype-scoped
 * Spring beans, so every lookup builds a new object. Both task beans take the same dependencies:
 * the task builder, the event bus, the primary Stage as owner, the call DAO and the sequence DAO.
 * These are passed in the same order as the bean method parameters. Both process beans receive
 * only the CallProcessTaskFactory, through which they obtain fresh tasks.
 */
package ch.wsl.batscope4.callsview.processes.status;

import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.callsview.processes.CallProcessTaskFactory;
import ch.wsl.batscope4.callsview.processes.status.disable.DisableCallsProcess;
import ch.wsl.batscope4.callsview.processes.status.disable.DisableCallsProcessTask;
import ch.wsl.batscope4.callsview.processes.status.enable.EnableCallsProcess;
import ch.wsl.batscope4.callsview.processes.status.enable.EnableCallsProcessTask;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

import static org.springframework.beans.factory.config.ConfigurableBeanFactory.SCOPE_PROTOTYPE;

@Configuration
public class Config {

    /**
     * A new disable task is built on each request, and Spring resolves each parameter from the
     * context.
     */
    @Bean
    @Scope(scopeName = SCOPE_PROTOTYPE)
    DisableCallsProcessTask disableCallsProcessTask(@Nonnull final TaskBuilder taskBuilder,
                                                    @Nonnull final EventBus eventBus,
                                                    @Nonnull final Stage primaryStage,
                                                    @Nonnull  final CallDao callDao,
                                                    @Nonnull  final SequenceDao sequenceDao) {
        // The arguments are passed in parameter order, with the primary Stage serving as the
        // task's owner.
        return new DisableCallsProcessTask(taskBuilder,
                eventBus,
                primaryStage,
                callDao,
                sequenceDao);
    }

    /**
     * Each disable process gets its own instance but shares the factory that creates its tasks.
     */
    @Bean
    @Scope(scopeName = SCOPE_PROTOTYPE)
    DisableCallsProcess disableCallsProcess(@Nonnull final CallProcessTaskFactory callProcessTaskFactory) {
        return new DisableCallsProcess(callProcessTaskFactory);
    }

    /**
     * Mirrors the disable task bean, and only the constructed class differs.
     */
    @Bean
    @Scope(scopeName = SCOPE_PROTOTYPE)
    EnableCallsProcessTask enableCallsProcessTask(@Nonnull final TaskBuilder taskBuilder,
                                                  @Nonnull final EventBus eventBus,
                                                  @Nonnull final Stage primaryStage,
                                                  @Nonnull  final CallDao callDao,
                                                  @Nonnull  final SequenceDao sequenceDao) {
        // The arguments follow the same order as the disable task, so the two constructors line
        // up.
        return new EnableCallsProcessTask(taskBuilder,
                eventBus,
                primaryStage,
                callDao,
                sequenceDao);
    }

    /**
     * This bean is prototype-scoped like every bean here, so each caller owns its own process
     * object.
     */
    @Bean
    @Scope(scopeName = SCOPE_PROTOTYPE)
    EnableCallsProcess enableCallsProcess(@Nonnull final CallProcessTaskFactory callProcessTaskFactory) {
        return new EnableCallsProcess(callProcessTaskFactory);
    }

}
