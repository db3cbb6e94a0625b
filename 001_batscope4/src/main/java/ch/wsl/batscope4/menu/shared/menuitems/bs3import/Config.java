/*
 * Spring wiring for the BatScope3 import. The wizard, its view model, the whole-import task and
 * the per-sequence task are prototype beans, built fresh on each request, while the task factory
 * and the taxon translator use the default singleton scope and are shared. The factory receives
 * the application context itself instead of single dependencies. The tasks receive the factory or
 * the translator along with the repositories and DAOs they use, and the wizard gets the factory,
 * the task manager and the primary stage.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import;

import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.callsview.call.classification.CallAutoClassificationDao;
import ch.wsl.batscope4.callsview.call.classification.raw.CallRawClassificationDao;
import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystemRepository;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.lib.tasks.TaskManager;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.tasks.BatScope3ImportSequenceTask;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.tasks.BatScope3ImportTask;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.tasks.BatScope3ImportTaskFactory;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.BatScope3ImportWizard;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.wizard.BatScope3ImportWizardViewModel;
import ch.wsl.batscope4.projectsview.project.ProjectRepository;
import ch.wsl.batscope4.projectsview.project.collection.CollectionDao;
import ch.wsl.batscope4.projectsview.project.rangebase.RangeBaseRepository;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.cutter.CutterSystemRepository;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.inspection.InspectionSystemRepository;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class Config {

    @Bean
    @Scope(scopeName = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
    BatScope3ImportTask batScope3ImportTask(@Nonnull final TaskBuilder taskBuilder,
            @Nonnull final CutterSystemRepository cutterSystemRepository,
            @Nonnull final InspectionSystemRepository inspectionSystemRepository,
            @Nonnull final ClassifierSystemRepository classifierSystemRepository, @Nonnull final ProjectRepository projectRepository, @Nonnull final CollectionDao collectionDao, @Nonnull final RangeBaseRepository rangeBaseRepository,
            @Nonnull final ProjectHashDirectory projectHashDirectory, @Nonnull final BatScope3TaxonTranslator batScope3TaxonTranslator, @Nonnull final SpeciesSetRepository speciesSetRepository, @Nonnull final BatScope3ImportTaskFactory batScope3ImportTaskFactory,
            @Nonnull final BatScopeConfigManager batScopeConfigManager, @Nonnull final Stage primaryStage, @Nonnull final EventBus eventBus) {
        // The active species set is read once, when this bean is created, so an import task keeps
        // the set that was active at that moment. Arguments follow BatScope3ImportTask's declared
        // constructor order, which differs from the parameter order here, so adding a dependency
        // means editing both lists.
        return new BatScope3ImportTask(
                batScope3TaxonTranslator,
                collectionDao,
                rangeBaseRepository,
                projectRepository,
                cutterSystemRepository,
                inspectionSystemRepository,
                classifierSystemRepository,
                batScope3ImportTaskFactory,
                batScopeConfigManager,
                projectHashDirectory,
                taskBuilder,
                speciesSetRepository.getActiveSpeciesSet(),
                eventBus,
                primaryStage);
    }

    @Bean
    BatScope3ImportTaskFactory batScope3ImportTaskFactory(@Nonnull final ApplicationContext context) {
        // Singleton scope: a single factory serves the wizard and every import task, and it is
        // handed the whole context.
        return new BatScope3ImportTaskFactory(context);
    }

    @Bean
    BatScope3TaxonTranslator batScope3TaxonTranslator(@Nonnull final TaxonRepository taxonRepository) {
        // Singleton scope: a single translator is shared by all import tasks; its only field is
        // the taxon repository.
        return new BatScope3TaxonTranslator(taxonRepository);
    }

    @Bean
    @Scope(scopeName = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
    BatScope3ImportSequenceTask batScope3ImportSequenceTask(@Nonnull final TaskBuilder taskBuilder,
            @Nonnull final CutterSystemRepository cutterSystemRepository, @Nonnull final InspectionSystemRepository inspectionSystemRepository, @Nonnull final ClassifierSystemRepository classifierSystemRepository,
            @Nonnull final SequenceDao sequenceDao, @Nonnull final CallDao callDao, @Nonnull final CallAutoClassificationDao callAutoClassificationDao, @Nonnull final CallRawClassificationDao callRawClassificationDao, @Nonnull final ProjectHashDirectory projectHashDirectory, @Nonnull final BatScope3TaxonTranslator batScope3TaxonTranslator,
            @Nonnull final EventBus eventBus) {
        // Unlike the whole-import task, this one gets the sequence, call and classification DAOs
        // but no species set, project repository or stage. Its arguments again follow the
        // constructor's declared order, not the parameter list.
        return new BatScope3ImportSequenceTask(
                cutterSystemRepository,
                inspectionSystemRepository,
                classifierSystemRepository,
                sequenceDao,
                callDao,
                callAutoClassificationDao,
                callRawClassificationDao,
                batScope3TaxonTranslator,
                projectHashDirectory,
                taskBuilder,
                eventBus);
    }

    @Bean
    @Scope(scopeName = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
    BatScope3ImportWizard batScope3ImportWizard(@Nonnull final BatScope3ImportWizardViewModel viewModel, @Nonnull final BatScope3ImportTaskFactory batScope3ImportTaskFactory, @Nonnull final TaskManager taskManager,
            @Nonnull final BatScopeConfigManager batScopeConfigManager, @Nonnull final Stage primaryStage) {
        // Each request builds a new wizard together with a new view model, so wizard state does
        // not carry over between uses.
        return new BatScope3ImportWizard(viewModel, batScope3ImportTaskFactory, taskManager, batScopeConfigManager, primaryStage);
    }

    @Bean
    @Scope(scopeName = ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
    BatScope3ImportWizardViewModel batScope3ImportWizardViewModel(@Nonnull final BatScopeConfigManager batScopeConfigManager, @Nonnull final ProjectRepository projectRepository) {
        // The view model receives both the import-specific config manager, taken from the main
        // config manager, and the main manager itself.
        return new BatScope3ImportWizardViewModel(batScopeConfigManager.getImportConfigManager(), projectRepository, batScopeConfigManager);
    }

}
