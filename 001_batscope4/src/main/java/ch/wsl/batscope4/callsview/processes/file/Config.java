/*
 * Registers the delete-calls process and its task as Spring beans in prototype scope, so every
 * lookup builds a fresh instance instead of sharing one. The process bean receives the
 * CallProcessTaskFactory, through which it obtains new task beans, while the task bean receives
 * its collaborators from the context.
 */
package ch.wsl.batscope4.callsview.processes.file;

import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.callsview.processes.CallProcessTaskFactory;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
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
     * A new task is built on each request, and the primary Stage is handed on as the task's owner
     * window.
     */
    @Bean
    @Scope(scopeName = SCOPE_PROTOTYPE)
    DeleteCallsProcessTask deleteCallsProcessTask(@Nonnull final TaskBuilder taskBuilder,
                                                  @Nonnull final EventBus eventBus,
                                                  @Nonnull final Stage primaryStage,
                                                  @Nonnull  final ProjectHashDirectory projectHashDirectory,
                                                  @Nonnull final CallDao callDao,
                                                  @Nonnull final SequenceDao sequenceDao) {
        // The argument order differs from this method's parameters: the task constructor takes the
        // directory and both DAOs first, then the builder, event bus and owner.
        return new DeleteCallsProcessTask(projectHashDirectory,
                                          callDao,
                                          sequenceDao,
                taskBuilder,
                eventBus,
                primaryStage);
    }

    /**
     * Also prototype-scoped, so each caller gets its own process with its own argument view.
     */
    @Bean
    @Scope(scopeName = SCOPE_PROTOTYPE)
    DeleteCallsProcess deleteCallsProcess(@Nonnull final CallProcessTaskFactory callProcessTaskFactory) {
        return new DeleteCallsProcess(callProcessTaskFactory);
    }

}
