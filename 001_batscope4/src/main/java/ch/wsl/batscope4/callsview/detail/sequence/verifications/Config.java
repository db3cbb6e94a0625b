/*
 * Declares the Spring bean for the calls view's sequence verifications controller, letting the
 * container resolve its six collaborators from the application context.
 */
package ch.wsl.batscope4.callsview.detail.sequence.verifications;

import ch.wsl.batscope4.callsview.detail.LinkedSequence;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Config {

  /**
   * Each parameter is resolved by type from existing beans, and context startup fails if one is
   * missing. The values are forwarded unchanged in constructor order.
   */
  @Bean
  CallSequenceVerificationsViewController callSequenceVerificationsViewController(
      @Nonnull final LinkedSequence sequence,
      @Nonnull final BatScopeConfigManager configManager,
      @Nonnull final TaxonRepository taxonRepository,
      @Nonnull final SpeciesSetRepository speciesSetRepository,
      @Nonnull final EventBus eventBus,
      @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
    return new CallSequenceVerificationsViewController(
        sequence,
        configManager,
        taxonRepository,
        speciesSetRepository,
        eventBus,
        fxmlLoaderFactory);
  }

}
