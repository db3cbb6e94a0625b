/*
 * Assembles the sequence detail view by importing the configurations of its sub-views and
 * declaring the detail controller and a TraversedCall bean.
 */
package ch.wsl.batscope4.sequencesview.detail;

import ch.wsl.batscope4.callsview.call.CallDao;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.sequencesview.sequence.SelectedSequence;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * The imported configurations are processed along with this one, so their beans can be injected
 * into the methods here.
 */
@Import(value = {
        ch.wsl.batscope4.sequencesview.detail.call.Config.class,
        ch.wsl.batscope4.sequencesview.detail.classification.Config.class,
        ch.wsl.batscope4.sequencesview.detail.details.Config.class,
        ch.wsl.batscope4.sequencesview.detail.map.Config.class,
        ch.wsl.batscope4.sequencesview.detail.sequence.Config.class,
        ch.wsl.batscope4.sequencesview.detail.spectrogram.Config.class
})
@Configuration
public class Config {
    // Of the config manager, only its divider config manager reaches the controller.
    @Bean SequenceDetailViewController sequenceDetailViewController(
            @Nonnull final SelectedSequence selectedSequence,
            @Nonnull final TraversedCall traversedCall,
            @Nonnull final CallDao callDao,
            @Nonnull final BatScopeConfigManager batScopeConfigManager
    ) {
        return new SequenceDetailViewController(
                selectedSequence,
                traversedCall,
                callDao,
                batScopeConfigManager.getDividerConfigManager()
        );
    }

    // With Spring's default singleton scope, the controller and every other bean that asks for
    // TraversedCall receive this one instance.
    @Bean TraversedCall traversedCall() {
        return new TraversedCall();
    }
}
