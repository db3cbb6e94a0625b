/*
 * Spring configuration that registers the taxon detail repository as a bean and, through the
 * import, also brings in the acoustics tab configuration, so the acoustics controller can receive
 * that repository.
 */
package ch.wsl.batscope4.taxonomyview.detail.tabs;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.speciesset.SpeciesSetRepository;
import ch.wsl.batscope4.taxonomyview.detail.TaxonDetailRepository;
import ch.wsl.batscope4.taxonomyview.taxon.TaxonRepository;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Import(ch.wsl.batscope4.taxonomyview.detail.tabs.acoustics.Config.class)
@Configuration
public class Config {
    @Bean
    TaxonDetailRepository taxonDetailRepository(@Nonnull final TaxonRepository taxonRepository,
                                                @Nonnull final BatScopeConfigManager batScopeConfigManager,
                                                @Nonnull final SpeciesSetRepository speciesSetRepository) {
        // Spring supplies the three arguments from other beans, and under the default singleton
        // scope the repository is created once per container.
        return new TaxonDetailRepository(taxonRepository, batScopeConfigManager, speciesSetRepository);
    }
}
