/*
 * Spring configuration that wires the clear-classifications feature. The process bean gets the
 * shared sequence process task factory, and the process task gets the subtask factory. That
 * factory reaches back into the application context for fresh subtasks. Every bean except the
 * factory is prototype-scoped, so each request yields a new object with its own state.
 */
package ch.wsl.batscope4.sequencesview.processes.classifier.clear;

import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.callsview.call.classification.raw.CallRawClassificationDao;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;
import ch.wsl.batscope4.sequencesview.processes.classifier.clear.tasks.ClearClassificationsProcessTask;
import ch.wsl.batscope4.sequencesview.processes.classifier.clear.tasks.ClearClassificationsTask;
import ch.wsl.batscope4.sequencesview.processes.classifier.clear.tasks.ClearClassificationsTaskFactory;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class Config {

    /**
     * The primary stage is handed in as the owner window of the task.
     */
    @Bean
    @Scope(value = "prototype")
    ClearClassificationsProcessTask clearClassificationsProcessTask(@Nonnull final TaskBuilder taskBuilder,
                                                                    @Nonnull final ClearClassificationsTaskFactory factory,
                                                                    @Nonnull final EventBus eventBus,
                                                                    @Nonnull final Stage primaryStage) {
        return new ClearClassificationsProcessTask(factory, taskBuilder, eventBus, primaryStage);
    }

    /**
     * Default singleton scope: one factory is shared, and it keeps the context so it can request
     * prototype subtasks later.
     */
    @Bean
    ClearClassificationsTaskFactory clearClassificationsTaskFactory(@Nonnull final ApplicationContext context) {
        return new ClearClassificationsTaskFactory(context);
    }


    @Bean
    @Scope(value = "prototype")
    ClearClassificationsTask clearClassificationsTask(@Nonnull final CallRawClassificationDao dao,
                                                      @Nonnull final CallDao callDao,
                                                      @Nonnull final TaskBuilder taskBuilder,
                                                      @Nonnull final EventBus eventBus) {
        return new ClearClassificationsTask(dao, callDao, taskBuilder, eventBus);
    }

    @Bean
    @Scope(value = "prototype")
    ClearClassificationsProcess clearClassificationsProcess(@Nonnull final SequenceProcessTaskFactory sequenceProcessTaskFactory) {
        return new ClearClassificationsProcess(sequenceProcessTaskFactory);
    }
}
