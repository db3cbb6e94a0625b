/*
 * Base class for controllers of the sequence spectrogram view. The public constructor builds a
 * SequenceSpectrogramVBox from the sequence, call, project directory, audio, config, resampling,
 * Raven and event bus dependencies. It then hands that VBox both to VBoxController as the view and
 * to a field, and subclasses get the same instance back through getSpectrogramVBox.
 */
package ch.wsl.batscope4.sequencesview.detail.spectrogram;

import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.CallProperty;
import ch.wsl.batscope4.lib.SequenceProperty;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.controller.VBoxController;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.util.audio.AudioPlayer;
import ch.wsl.batscope4.util.audio.resampling.AudioResamplingStrategyFactory;
import ch.wsl.batscope4.util.raven.RavenLauncher;

import com.google.common.eventbus.EventBus;

import javax.annotation.Nonnull;

public abstract class AbstractSequenceSpectrogramViewController extends VBoxController {

    private final SequenceSpectrogramVBox spectrogramVBox;

    protected AbstractSequenceSpectrogramViewController(@Nonnull final SequenceProperty seq,
                                                        @Nonnull final CallProperty call,
                                                        @Nonnull final ProjectHashDirectory dir,
                                                        @Nonnull final AudioPlayer player,
                                                        @Nonnull final BatScopeConfigManager manager,
                                                        @Nonnull final AudioResamplingStrategyFactory audioFactory,
                                                        @Nonnull final RavenLauncher raven,
                                                        @Nonnull final EventBus bus,
                                                        @Nonnull final FxmlLoaderFactory loaderFactory) {
        // Delegating to a private constructor lets the one VBox instance be passed to super and
        // also stored, which a single constructor cannot do because nothing may run before the
        // super call.
        this(new SequenceSpectrogramVBox(seq, call, dir, player, manager, audioFactory, raven, bus, loaderFactory));
    }

    private AbstractSequenceSpectrogramViewController(final SequenceSpectrogramVBox spectrogramVBox) {
        super(spectrogramVBox);

        this.spectrogramVBox = spectrogramVBox;
    }

    public SequenceSpectrogramVBox getSpectrogramVBox() {
        return spectrogramVBox;
    }
}
