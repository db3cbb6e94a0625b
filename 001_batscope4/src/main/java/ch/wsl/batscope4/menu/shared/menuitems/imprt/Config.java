/*
 * Spring configuration that builds the import machinery. SequenceImportTask and ImportWizard are
 * prototype-scoped, so each request for them gets a fresh instance. ImportTaskFactory has the
 * default singleton scope and receives the ApplicationContext. Spring resolves every method
 * parameter from other beans in the context, and the single factory is passed into each new
 * wizard.
 */
package ch.wsl.batscope4.menu.shared.menuitems.imprt;

import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.lib.ui.DialogFactory;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.tasks.ImportTaskFactory;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.tasks.SequenceImportTask;
import ch.wsl.batscope4.menu.shared.menuitems.imprt.wizard.ImportWizard;
import ch.wsl.batscope4.plugins.PluginRepository;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;
import ch.wsl.batscope4.projectsview.project.collection.CollectionDao;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;

import com.google.common.eventbus.EventBus;

import javafx.application.HostServices;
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
     * Prototype scope: each lookup or injection builds a new task from the collaborators below,
     * and Spring runs no destruction callbacks for it.
     */
    @Bean
    @Scope(scopeName = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    SequenceImportTask sequenceImporterTask(@Nonnull final CollectionDao collectionDao,
                                            @Nonnull final SequenceDao sequenceDao,
                                            @Nonnull final TaxonRepository taxonRepository,
                                            @Nonnull final ProjectHashDirectory projectHashDirectory,
                                            @Nonnull final SpeciesSetRepository speciesSetRepository,
                                            @Nonnull final BatScopeConfigManager batScopeConfigManager,
                                            @Nonnull final EventBus eventBus,
                                            @Nonnull final Stage primaryStage,
                                            @Nonnull final TaskBuilder taskBuilder) {
        // The constructor's argument order differs from the parameter order here
        // (speciesSetRepository before projectHashDirectory, taskBuilder before eventBus), so
        // match arguments by type when changing either side.
        return new SequenceImportTask(collectionDao, sequenceDao, taxonRepository, speciesSetRepository,
                projectHashDirectory, batScopeConfigManager, taskBuilder, eventBus, primaryStage);
    }

    @Bean
    @Scope(scopeName = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    ImportWizard importWizard(@Nonnull final HostServices hostServices,
                              @Nonnull final ImportTaskFactory importTaskFactory,
                              @Nonnull final PluginRepository pluginRepository,
                              @Nonnull final Stage primaryStage,
                              @Nonnull final TaskManager taskManager,
                              @Nonnull final ProjectRepository projectRepository,
                              @Nonnull final BatScopeConfigManager batScopeConfigManager,
                              @Nonnull final DialogFactory dialogFactory) {
        // Here too the constructor order differs from the parameter list; hostServices comes first
        // and primaryStage last.
        return new ImportWizard(hostServices, projectRepository, pluginRepository, batScopeConfigManager, dialogFactory,
                taskManager, importTaskFactory, primaryStage);

    }

    @Bean
    ImportTaskFactory importTaskFactory(@Nonnull final ApplicationContext context) {
        return new ImportTaskFactory(context);
    }

}
