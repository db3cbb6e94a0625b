/*
 * Specialises the shared sequence spectrogram view controller for the calls view. It takes the
 * linked sequence, a call, the project hash directory, the audio player, the resampling strategy
 * factory, the Raven launcher, the config manager, the event bus and the FXML loader factory, and
 * hands them all to the superclass. Nothing is overridden, so display, playback and launching
 * behaviour all live in the superclass.
 */
package ch.wsl.batscope4.callsview.detail.spectrogram;

import ch.wsl.batscope4.callsview.detail.LinkedSequence;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.CallProperty;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.detail.spectrogram.AbstractSequenceSpectrogramViewController;
import ch.wsl.batscope4.util.audio.AudioPlayer;
import ch.wsl.batscope4.util.audio.resampling.AudioResamplingStrategyFactory;
import ch.wsl.batscope4.util.raven.RavenLauncher;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

public final class CallSequenceSpectrogramViewController
        extends AbstractSequenceSpectrogramViewController {

    /**
     * Takes the call as the wider CallProperty type. This lets the bean method in Config pass in
     * its SelectedCall, which must therefore be a CallProperty.
     */
    CallSequenceSpectrogramViewController(
            @Nonnull final LinkedSequence sequence,
            @Nonnull final CallProperty call,
            @Nonnull final ProjectHashDirectory projectDirectory,
            @Nonnull final AudioPlayer audioPlayer,
            @Nonnull final BatScopeConfigManager configManager,
            @Nonnull final AudioResamplingStrategyFactory audioResamplingStrategyFactory,
            @Nonnull final RavenLauncher ravenLauncher,
            @Nonnull final EventBus eventBus,
            @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
        super(
                sequence,
                call,
                projectDirectory,
                audioPlayer,
                configManager,
                audioResamplingStrategyFactory,
                ravenLauncher,
                eventBus,
                fxmlLoaderFactory
        );
    }

}
