/*
 * Spring configuration that builds the categories view controller from the selected sequence, the
 * category repository, the event bus and the FXML loader factory, all taken as beans from the
 * context.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.categories;

import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.sequence.SelectedSequence;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Config {

    @Bean
    SequenceCategoriesViewController sequenceCategoriesViewController(
            @Nonnull final SelectedSequence selectedSequence,
            @Nonnull final CategoryRepository categoryRepository,
            @Nonnull final EventBus eventBus,
            @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        return new SequenceCategoriesViewController(selectedSequence, categoryRepository, eventBus, fxmlLoaderFactory);
    }

}
