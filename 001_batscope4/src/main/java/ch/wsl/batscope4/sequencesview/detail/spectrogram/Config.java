/*
 * Spring configuration that registers the sequence spectrogram view controller as a bean. Spring
 * resolves the selected sequence, traversed call, project directory, audio player, config manager,
 * resampling factory, Raven launcher, event bus and FXML loader factory from the context, and the
 * factory method passes them unchanged to the controller's constructor.
 */
package ch.wsl.batscope4.sequencesview.detail.spectrogram;

import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.detail.TraversedCall;
import ch.wsl.batscope4.sequencesview.sequence.SelectedSequence;
import ch.wsl.batscope4.util.audio.AudioPlayer;
import ch.wsl.batscope4.util.audio.resampling.AudioResamplingStrategyFactory;
import ch.wsl.batscope4.util.raven.RavenLauncher;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Config {

    /**
     * No scope is declared, so Spring's default singleton scope applies and every injection point
     * receives the same controller instance.
     */
    @Bean
    SequenceSpectrogramViewController sequenceSpectrogramViewController(@Nonnull final SelectedSequence seq,
                                                                        @Nonnull final TraversedCall call,
                                                                        @Nonnull final ProjectHashDirectory dir,
                                                                        @Nonnull final AudioPlayer player,
                                                                        @Nonnull final BatScopeConfigManager manager,
                                                                        @Nonnull final AudioResamplingStrategyFactory audioFactory,
                                                                        @Nonnull final RavenLauncher raven,
                                                                        @Nonnull final EventBus bus,
                                                                        @Nonnull final FxmlLoaderFactory loaderFactory) {
        return new SequenceSpectrogramViewController(seq, call, dir, player, manager, audioFactory, raven, bus, loaderFactory);
    }
}
