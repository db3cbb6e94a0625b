/*
 * Spring configuration for the "Verify As" process and its task, both prototype-scoped so each
 * lookup builds a fresh instance. The process receives the taxon and species-set repositories it
 * needs to build its taxon chooser and to follow the active species set. It also receives the
 * config manager for the verifier-name check. The task receives the user configuration manager,
 * from which it reads the verifier name once, at construction.
 */
package ch.wsl.batscope4.sequencesview.processes.verifications.verify.taxon;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.user.UserConfigManager;
import ch.wsl.batscope4.lib.tasks.TaskBuilder;
import ch.wsl.batscope4.sequencesview.processes.SequenceProcessTaskFactory;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;

import com.google.common.eventbus.EventBus;

import javafx.stage.Stage;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class Config {

    @Bean
    @Scope(scopeName = BeanDefinition.SCOPE_PROTOTYPE)
    VerifyAsTaxonProcess verifyAsTaxonProcess(@Nonnull final SequenceProcessTaskFactory factory, @Nonnull final TaxonRepository taxonRepository, @Nonnull final SpeciesSetRepository speciesSetRepository, @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        // Each new process also builds a new argument view, which registers its own listener on
        // the active species set.
        return new VerifyAsTaxonProcess(factory, taxonRepository, speciesSetRepository, batScopeConfigManager);
    }

    @Bean
    @Scope(scopeName = BeanDefinition.SCOPE_PROTOTYPE)
    VerifyAsTaxonProcessTask verifyAsTaxonProcessTask(@Nonnull final TaskBuilder taskBuilder, @Nonnull final BatScopeConfigManager batScopeConfigManager, @Nonnull final EventBus eventBus, @Nonnull final Stage primaryStage) {
        final UserConfigManager userConfigManager = batScopeConfigManager.getUserConfigManager();
        return new VerifyAsTaxonProcessTask(userConfigManager, taskBuilder, eventBus, primaryStage);
    }
}
