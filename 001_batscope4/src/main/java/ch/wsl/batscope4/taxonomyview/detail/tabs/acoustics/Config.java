/*
 * Spring configuration, imported by the tabs configuration, that builds the acoustics tab
 * controller from the taxon detail repository, the config manager, the audio player and the
 * resampling strategy factory.
 */
package ch.wsl.batscope4.taxonomyview.detail.tabs.acoustics;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.taxonomyview.detail.TaxonDetailRepository;
import ch.wsl.batscope4.util.audio.AudioPlayer;
import ch.wsl.batscope4.util.audio.resampling.AudioResamplingStrategyFactory;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Config {
    @Bean
    TaxonomyAcousticsTabViewController taxonomyAcousticsTabViewController(@Nonnull final TaxonDetailRepository repository,
                                                                          @Nonnull final BatScopeConfigManager manager,
                                                                          @Nonnull final AudioPlayer audioPlayer,
                                                                          @Nonnull final AudioResamplingStrategyFactory strategyFactory) {
        // All four arguments are resolved from other beans in the context, and a missing one makes
        // context startup fail.
        return new TaxonomyAcousticsTabViewController(repository, manager, audioPlayer, strategyFactory);
    }
}
