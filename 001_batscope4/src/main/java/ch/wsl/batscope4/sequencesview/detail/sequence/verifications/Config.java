/*
 * Spring configuration that exposes the verifications view controller as a bean, built from the
 * application's SelectedSequence and shared services.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.verifications;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.sequence.SelectedSequence;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Config {

    /**
     * The SelectedSequence bean is passed where the controller chain expects a SequenceProperty.
     * The panel therefore always follows the sequence currently selected in the sequences view.
     * The remaining parameters are other beans, which Spring resolves by type when it calls this
     * method.
     */
    @Bean
    SequenceVerificationsViewController sequenceVerificationsViewController(@Nonnull final SelectedSequence sequence,
                                                                            @Nonnull final BatScopeConfigManager configManager,
                                                                            @Nonnull final TaxonRepository taxonRepository,
                                                                            @Nonnull final SpeciesSetRepository speciesSetRepository,
                                                                            @Nonnull final EventBus eventBus,
                                                                            @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        return new SequenceVerificationsViewController(sequence, configManager, taxonRepository, speciesSetRepository,
                eventBus, fxmlLoaderFactory);
    }

}
