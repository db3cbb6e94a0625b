/*
 * Spring configuration that imports the tab configuration and builds the taxon detail view
 * controller from the detail repository bean.
 */
package ch.wsl.batscope4.taxonomyview.detail;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import(ch.wsl.batscope4.taxonomyview.detail.tabs.Config.class)
public class Config {

    @Bean
    TaxonDetailViewController taxonomyDetailViewController(@Nonnull final TaxonDetailRepository taxonomyInformationRepository) {
        return new TaxonDetailViewController(taxonomyInformationRepository);
    }
}
