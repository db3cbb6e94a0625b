/*
 * Registers the Spring beans for the classify process. The process, its task and the per-sequence
 * classification task are prototype-scoped, so each lookup builds a new instance with its own
 * state. The ClassifySequencesTaskFactory is a single bean that is given the application context.
 * ClassifyProcess receives the generic sequence process task factory and the species set
 * repository it reads defaults from. Its task receives the ClassifySequencesTaskFactory together
 * with the repository, DAOs, task builder, event bus and primary stage it needs.
 */
package ch.wsl.batscope4.sequencesview.processes.classifier.classify;

import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.callsview.call.classification.raw.CallRawClassificationDao;
import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystemRepository;
import ch.wsl.batscope4.callsview.call.type.CallTypeRepository;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.plugins.PluginRepository;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;
import ch.wsl.batscope4.sequencesview.processes.classifier.classify.tasks.ClassifyProcessTask;
import ch.wsl.batscope4.sequencesview.processes.classifier.classify.tasks.ClassifySequencesTask;
import ch.wsl.batscope4.sequencesview.processes.classifier.classify.tasks.ClassifySequencesTaskFactory;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;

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
     * Prototype scope gives every classify run its own task, so the classifier list set on one
     * run's task is not shared with another run.
     */
    @Bean
    @Scope(scopeName = "prototype")
    ClassifyProcessTask classifyProcessTask(@Nonnull final TaskBuilder taskBuilder,
                                            @Nonnull final ClassifySequencesTaskFactory factory,
                                            @Nonnull final ClassifierSystemRepository classifierSystemRepository,
                                            @Nonnull final CallRawClassificationDao callRawClassificationDao,
                                            @Nonnull final CallDao callDao,
                                            @Nonnull final EventBus eventBus,
                                            @Nonnull final Stage primaryStage)  {
        return new ClassifyProcessTask(factory, classifierSystemRepository, callRawClassificationDao, callDao, taskBuilder, eventBus,primaryStage);
    }

    /**
     * Default singleton scope: one factory per context, holding the application context it is
     * constructed with.
     */
    @Bean
    ClassifySequencesTaskFactory classifySequencesTaskFactory(@Nonnull final ApplicationContext context) {
        return new ClassifySequencesTaskFactory(context);
    }

    /**
     * Prototype scope, so each lookup yields a separate ClassifySequencesTask built from the same
     * shared repositories, DAOs and event bus.
     */
    @Bean
    @Scope(scopeName = "prototype")
    ClassifySequencesTask classifySequencesTask(@Nonnull final CallTypeRepository callTypeRepo,
                                                @Nonnull final TaxonRepository taxonRepo,
                                                @Nonnull final CallRawClassificationDao dao,
                                                @Nonnull final CallDao callDao,
                                                @Nonnull final ProjectHashDirectory projectHashDir,
                                                @Nonnull final TaskBuilder taskBuilder,
                                                @Nonnull final EventBus eventBus) {
        return new ClassifySequencesTask(callTypeRepo, taxonRepo, dao, callDao, projectHashDir, taskBuilder, eventBus);
    }

    /**
     * Prototype scope: each ClassifyProcess builds its own argument view, reads the species set
     * defaults anew and adds its own listener to the plugin repository.
     */
    @Bean
    @Scope(scopeName = "prototype")
    ClassifyProcess classifyProcess(@Nonnull final SequenceProcessTaskFactory sequenceProcessTaskFactory,
                                    @Nonnull final PluginRepository pluginRepository,
                                    @Nonnull final SpeciesSetRepository speciesSetRepository) {
        return new ClassifyProcess(sequenceProcessTaskFactory, pluginRepository, speciesSetRepository);
    }
}
