/*
 * Spring bean definitions that wire the inspector process together. InspectorProcess holds the
 * user's choice of inspector and high pass filter, InspectorProcessTask runs the whole job, and
 * InspectSequencesTask handles one partition of sequences. Every bean except the factory is
 * prototype scoped, so each lookup returns a new instance with its own setter state.
 * InspectSequencesTaskFactory keeps Spring's default singleton scope and pulls a new
 * InspectSequencesTask from the ApplicationContext on each call.
 */
package ch.wsl.batscope4.sequencesview.processes.inspector;

import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.plugins.PluginRepository;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.inspection.InspectionSystemRepository;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;
import ch.wsl.batscope4.sequencesview.processes.inspector.tasks.InspectSequencesTask;
import ch.wsl.batscope4.sequencesview.processes.inspector.tasks.InspectSequencesTaskFactory;
import ch.wsl.batscope4.sequencesview.processes.inspector.tasks.InspectorProcessTask;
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
     * Prototype scope matters here: InspectorProcessTask asks for one of these per partition and
     * sets the inspector, sequences and filter on each, so a shared instance would mix partitions.
     */
    @Bean
    @Scope(scopeName = "prototype")
    InspectSequencesTask inspectSequencesTask(@Nonnull final TaskBuilder taskBuilder,
                                              @Nonnull final ProjectHashDirectory projectHashDirectory,
                                              @Nonnull final CallDao callDao,
                                              @Nonnull final EventBus eventBus) {
        return new InspectSequencesTask(projectHashDirectory, callDao, taskBuilder, eventBus);
    }
    
    /**
     * The primary Stage is passed as the task's owner Window. A new instance per run keeps one
     * run's inspector and filter apart from the next.
     */
    @Bean
    @Scope(scopeName = "prototype")
    InspectorProcessTask inspectorProcessTask(@Nonnull final TaskBuilder taskBuilder, 
                                              @Nonnull final InspectSequencesTaskFactory factory,
                                              @Nonnull final InspectionSystemRepository repository,
                                              @Nonnull final Stage primaryStage,
                                              @Nonnull final EventBus eventBus) {
        return new InspectorProcessTask(repository, factory, taskBuilder, eventBus, primaryStage);
    }
    
    /**
     * Holds only the context, so a single shared factory is enough.
     */
    @Bean
    InspectSequencesTaskFactory inspectSequencesTaskFactory(@Nonnull final ApplicationContext context) {
        return new InspectSequencesTaskFactory(context);
    }
    
    @Bean
    @Scope(scopeName = "prototype")
    InspectorProcess inspectorProcess(@Nonnull final SequenceProcessTaskFactory factory, 
                                      @Nonnull final PluginRepository repository,
                                      @Nonnull final SpeciesSetRepository speciesSetRepository) {
        return new InspectorProcess(factory, repository, speciesSetRepository);
    }
}
