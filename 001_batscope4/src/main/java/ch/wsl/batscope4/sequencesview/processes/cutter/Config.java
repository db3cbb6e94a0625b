/*
 * Spring configuration that wires the cutter feature. The process gets the shared sequence process
 * task factory, plus the plugin and species set repositories it uses to list cutters and find the
 * default one. The process task gets a cut-sequences subtask factory and the cutter system
 * repository, and that factory pulls fresh subtasks from the application context. All beans except
 * the factory are prototype-scoped.
 */
package ch.wsl.batscope4.sequencesview.processes.cutter;

import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.plugins.PluginRepository;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.cutter.CutterSystemRepository;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;
import ch.wsl.batscope4.sequencesview.processes.cutter.tasks.CutSequencesTask;
import ch.wsl.batscope4.sequencesview.processes.cutter.tasks.CutSequencesTaskFactory;
import ch.wsl.batscope4.sequencesview.processes.cutter.tasks.CutterProcessTask;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;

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
     * Prototype scope gives each piece of work its own subtask instance. The constructor takes the
     * task builder fourth, which differs from this method's parameter order.
     */
    @Bean
    @Scope(value = "prototype")
    CutSequencesTask cutSequencesTask(@Nonnull final TaskBuilder taskBuilder,
                                      @Nonnull final ProjectHashDirectory projectHashDirectory,
                                      @Nonnull final CallDao callDao,
                                      @Nonnull final SequenceDao sequenceDao,
                                      @Nonnull final EventBus eventBus) {
        return new CutSequencesTask(projectHashDirectory, callDao, sequenceDao, taskBuilder, eventBus);
    }

    /**
     * The primary stage becomes the owner window of the task.
     */
    @Bean
    @Scope(value = "prototype")
    CutterProcessTask cutterProcessTask(@Nonnull final TaskBuilder taskBuilder,
                                        @Nonnull final CutSequencesTaskFactory cutSequencesTaskFactory,
                                        @Nonnull final CutterSystemRepository cutterSystemRepository,
                                        @Nonnull final EventBus eventBus,
                                        @Nonnull final Stage primaryStage) {
        return new CutterProcessTask(cutSequencesTaskFactory, cutterSystemRepository, taskBuilder, eventBus, primaryStage);
    }

    /**
     * Singleton that keeps the context so it can request prototype subtasks on demand.
     */
    @Bean
    CutSequencesTaskFactory cutSequencesTaskFactory(@Nonnull final ApplicationContext context) {
        return new CutSequencesTaskFactory(context);
    }

    @Bean
    @Scope(value = "prototype")
    CutterProcess cutterProcess(@Nonnull final SequenceProcessTaskFactory sequenceProcessTaskFactory, @Nonnull final PluginRepository pluginRepository, @Nonnull final SpeciesSetRepository speciesSetRepository) {
        return new CutterProcess(sequenceProcessTaskFactory, pluginRepository, speciesSetRepository);
    }


}
