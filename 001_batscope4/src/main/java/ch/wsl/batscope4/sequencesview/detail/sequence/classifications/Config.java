/*
 * Spring configuration that creates the classifications view controller and one shared
 * SelectedSequenceAutoClassification bean.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.classifications;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.sequence.SelectedSequence;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Config {

    @Bean
    SequenceClassificationsViewController sequenceClassificationsViewController(@Nonnull final SelectedSequence sequence,
                                                                                @Nonnull final SelectedSequenceAutoClassification autoClassification,
                                                                                @Nonnull final BatScopeConfigManager manager,
                                                                                @Nonnull final EventBus bus,
                                                                                @Nonnull final FxmlLoaderFactory factory) {
        // Spring passes the classification bean defined below as autoClassification, so the
        // controller and every other user of that singleton share one property.
        return new SequenceClassificationsViewController(sequence, autoClassification, manager, bus, factory);
    }


    @Bean
    SelectedSequenceAutoClassification classification() {
        // Has no dependencies; its value stays null until something calls bindTo on it.
        return new SelectedSequenceAutoClassification();
    }
}
