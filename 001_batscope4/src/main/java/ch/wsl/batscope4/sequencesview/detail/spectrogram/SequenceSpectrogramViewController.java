/*
 * A final, concrete spectrogram view controller that adds no behaviour of its own. Its
 * package-private constructor passes the selected sequence, the traversed call and every service
 * unchanged to AbstractSequenceSpectrogramViewController, which does all the work.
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

public final class SequenceSpectrogramViewController extends AbstractSequenceSpectrogramViewController {

  SequenceSpectrogramViewController(@Nonnull final SelectedSequence selectedSequence,
      @Nonnull final TraversedCall traversedCall,
      @Nonnull final ProjectHashDirectory projectHashDirectory,
      @Nonnull final AudioPlayer audioPlayer,
      @Nonnull final BatScopeConfigManager batScopeConfigManager,
      @Nonnull final AudioResamplingStrategyFactory audioResamplingStrategyFactory,
      @Nonnull final RavenLauncher ravenLauncher,
      @Nonnull final EventBus eventBus,
      @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
    // Arguments are passed in exactly the order received, and that order must match the superclass
    // constructor's parameter list.
    super(selectedSequence, traversedCall, projectHashDirectory, audioPlayer, batScopeConfigManager,
        audioResamplingStrategyFactory, ravenLauncher, eventBus, fxmlLoaderFactory);
  }
}
