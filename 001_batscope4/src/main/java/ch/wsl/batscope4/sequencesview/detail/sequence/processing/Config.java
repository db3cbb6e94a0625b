/*
 * Spring configuration that registers the processing view controller as a bean, built from the
 * selected sequence and FXML loader factory found in the context; unlike the notes view, it needs
 * no event bus.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.processing;

import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.sequence.SelectedSequence;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Config {
    @Bean
    SequenceProcessingViewController sequenceProcessingViewController(@Nonnull final SelectedSequence selectedSequence,
                                                                      @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        return new SequenceProcessingViewController(selectedSequence, fxmlLoaderFactory);
    }
}
