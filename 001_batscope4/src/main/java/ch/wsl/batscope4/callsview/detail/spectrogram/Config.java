/*
 * Builds the calls view spectrogram controller as a Spring bean. It pulls the SelectedCall, the
 * linked sequence, the project directory, and the audio, resampling, Raven, config and event bus
 * services from the application context.
 */
package ch.wsl.batscope4.callsview.detail.spectrogram;

import ch.wsl.batscope4.callsview.call.SelectedCall;
import ch.wsl.batscope4.callsview.detail.LinkedSequence;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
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
   * The call parameter is declared as SelectedCall, so Spring resolves that exact bean type rather
   * than the wider CallProperty the constructor accepts. All other arguments are forwarded
   * unchanged, in constructor order.
   */
  @Bean
  CallSequenceSpectrogramViewController callSequenceSpectrogramViewController(
      @Nonnull final LinkedSequence linkedSequence,
      @Nonnull final SelectedCall call,
      @Nonnull final ProjectHashDirectory projectDirectory,
      @Nonnull final AudioPlayer audioPlayer,
      @Nonnull final BatScopeConfigManager configManager,
      @Nonnull final AudioResamplingStrategyFactory audioResamplingStrategyFactory,
      @Nonnull final RavenLauncher ravenLauncher,
      @Nonnull final EventBus eventBus,
      @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
    return new CallSequenceSpectrogramViewController(
        linkedSequence,
        call,
        projectDirectory,
        audioPlayer,
        configManager,
        audioResamplingStrategyFactory,
        ravenLauncher,
        eventBus,
        fxmlLoaderFactory);
  }

}
