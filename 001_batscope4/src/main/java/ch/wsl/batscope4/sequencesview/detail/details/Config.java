/*
 * Spring configuration that registers the sequence recording detail controller as a bean.
 */
package ch.wsl.batscope4.sequencesview.detail.details;

import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.sequence.SelectedSequence;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Config {

    /**
     * Spring injects the SelectedSequence bean as the SequenceProperty, and with the default
     * singleton scope one controller and its box exist per context.
     */
    @Bean
    SequenceRecordingViewController sequenceRecordingViewController(@Nonnull SelectedSequence selectedSequence, @Nonnull FxmlLoaderFactory fxmlLoaderFactory) {
        return new SequenceRecordingViewController(selectedSequence, fxmlLoaderFactory);
    }
}
