/*
 * Spring configuration that builds the export beans. PostbatExportTask and ExportWizard are
 * prototype-scoped, so each request for one builds a new instance, with its parameters filled from
 * other beans by type. ExportTaskFactory has the default singleton scope and is handed the
 * ApplicationContext itself. The task and the wizard share collaborators such as SequenceDao and
 * the primary Stage, which are injected from the same context.
 */
package ch.wsl.batscope4.menu.shared.menuitems.export;

import ch.wsl.batscope4.callsview.CallsViewController;
import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.menu.shared.menuitems.export.tasks.ExportTaskFactory;
import ch.wsl.batscope4.menu.shared.menuitems.export.tasks.PostbatExportTask;
import ch.wsl.batscope4.menu.shared.menuitems.export.wizard.ExportWizard;
import ch.wsl.batscope4.plugins.PluginRepository;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;
import ch.wsl.batscope4.sequencesview.SequencesViewController;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class Config {

    /**
     * Prototype scope means each export request gets its own task object rather than a shared one.
     */
    @Bean
    @Scope(scopeName = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    PostbatExportTask postbatExportTask(
            @Nonnull final TaskBuilder taskBuilder,
            @Nonnull final EventBus eventBus,
            @Nonnull final Stage primaryStage,
            @Nonnull final ProjectHashDirectory projectHashDirectory,
            @Nonnull final SequenceDao sequenceDao) {
        return new PostbatExportTask(taskBuilder, eventBus, primaryStage, projectHashDirectory, sequenceDao);
    }

    @Bean
    @Scope(scopeName = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    ExportWizard exportWizard(
            @Nonnull final ExportTaskFactory exportTaskFactory,
            @Nonnull final SequencesViewController sequencesViewController,
            @Nonnull final CallsViewController callsViewController,
            @Nonnull final ProjectRepository projectRepository,
            @Nonnull final SequenceDao sequenceDao,
            @Nonnull final CallDao callDao,
            @Nonnull final PluginRepository pluginRepository,
            @Nonnull final BatScopeConfigManager batScopeConfigManager,
            @Nonnull final TaskManager taskManager,
            @Nonnull final Stage primaryStage) {
        // Arguments are passed by position in the ExportWizard constructor's order, not the order
        // of this method's parameters. Any change to that constructor must be mirrored here.
        return new ExportWizard(
                projectRepository,
                sequenceDao,
                sequencesViewController,
                callDao,
                callsViewController,
                pluginRepository,
                batScopeConfigManager,
                taskManager,
                exportTaskFactory,
                primaryStage);
    }

    @Bean
    ExportTaskFactory exportTaskFactory(@Nonnull final ApplicationContext context) {
        return new ExportTaskFactory(context);
    }
}
