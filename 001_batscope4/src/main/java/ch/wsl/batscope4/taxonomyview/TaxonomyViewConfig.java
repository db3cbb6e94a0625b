/*
 * Spring configuration that imports the detail and tree configurations and builds the taxonomy
 * view controller bean from the shared config manager.
 */
package ch.wsl.batscope4.taxonomyview;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.taxonomyview.detail.Config;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({Config.class, ch.wsl.batscope4.taxonomyview.master.tree.Config.class})
public class TaxonomyViewConfig {

    // Spring takes the config manager from the context and passes it in.
    @Bean
    TaxonomyViewController taxonomyViewController(@Nonnull final BatScopeConfigManager batScopeConfigManager) {
        return new TaxonomyViewController(batScopeConfigManager);
    }

}
