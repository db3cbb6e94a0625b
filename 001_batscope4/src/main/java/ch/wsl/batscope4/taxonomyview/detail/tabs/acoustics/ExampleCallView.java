/*
 * Shows one example call for a taxon as a playable spectrogram. The constructor stores the taxon,
 * the audio file entry and the services, then loads the FXML, which injects the spectrogram player
 * and runs initialize. Initialize prepares the player and hands it the WAV audio. It then builds
 * the spectrogram image from a second read of the same file, using the entry's STFT settings. Both
 * the WAV path and the STFT parameters come from the audio file entry, so it must be set before
 * the FXML load.
 */
package ch.wsl.batscope4.taxonomyview.detail.tabs.acoustics;

import ch.wsl.batscope4.api.spectrogram.SpectrogramFactory;
import ch.wsl.batscope4.api.spectrogram.color.JETColorMap;
import ch.wsl.batscope4.api.util.STFTSettings;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.taxonomyview.detail.jaxb.model.AudioFile;
import ch.wsl.batscope4.util.audio.AudioPlayer;
import ch.wsl.batscope4.util.audio.resampling.AudioResamplingStrategyFactory;
import ch.wsl.batscope4.util.gui.audio.SpectrogramPlayer;

import java.io.File;

import javafx.fxml.FXML;
import javafx.scene.image.Image;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.drombler.commons.fx.fxml.FXMLLoaders;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ExampleCallView extends VBox {
    private static final Logger logger = LoggerFactory.getLogger(ExampleCallView.class);
    private final AudioFile audioFile;
    private final AudioPlayer audioPlayer;
    private final AudioResamplingStrategyFactory audioResamplingStrategyFactory;
    private final BatScopeConfigManager batScopeConfigManager;
    private final Taxon taxon;

    @FXML
    private SpectrogramPlayer exampleCallSpectrogramPlayer;

    ExampleCallView(@Nonnull final Taxon taxon,
                    @Nonnull final AudioFile audioFile,
                    @Nonnull final BatScopeConfigManager batScopeConfigManager,
                    @Nonnull final AudioPlayer audioPlayer,
                    @Nonnull final AudioResamplingStrategyFactory audioResamplingStrategyFactory) {
        this.taxon = taxon;
        this.batScopeConfigManager = batScopeConfigManager;
        this.audioPlayer = audioPlayer;
        this.audioResamplingStrategyFactory = audioResamplingStrategyFactory;
        // Assigned last but still before loadRoot, which runs initialize and needs every field
        // set.
        this.audioFile = audioFile;
        FXMLLoaders.loadRoot(this);
    }

    @FXML
    private void initialize() {
        exampleCallSpectrogramPlayer.init(batScopeConfigManager.getUserConfigManager(), audioPlayer, audioResamplingStrategyFactory);
        File wavFile = getExampleCallAudioFile();
        try {
            // A failure here is only logged, and initialize goes on to build the spectrogram, so
            // the image can appear without playable audio.
            exampleCallSpectrogramPlayer.setAudio(AudioSystem.getAudioInputStream(wavFile));
        } catch (Exception e) {
            logger.error("Failed to read example wav file", e);
        }

        STFTSettings stftSettings = createStftSettings();

        // A fresh stream is opened because the first one was handed to the player, and
        // try-with-resources closes this one after the spectrogram is built.
        try (AudioInputStream ais = AudioSystem.getAudioInputStream(wavFile) ) {
            Image spectrogram = SpectrogramFactory.createSpectrogram(ais, stftSettings).toFXImage(new JETColorMap());
            exampleCallSpectrogramPlayer.setImage(spectrogram);
        } catch (Exception e) {
            logger.error("Could not create spectrogram.", e);
        }
    }

    private STFTSettings createStftSettings() {
        // FFT size, window size and hop size are read straight from the audio file entry, with no
        // defaults.
        int fftSize = audioFile.getFftSize();
        int windowSize = audioFile.getWindowSize();
        int hopSize = audioFile.getHopSize();
        return new STFTSettings(fftSize, windowSize, hopSize);
    }

    private File getExampleCallAudioFile() {
        // For example, file name abc and classifier name xyz resolve to <taxonomy
        // path>/xyz/abc.wav.
        String filename = String.format("%s.wav", audioFile.getFileName());
        return batScopeConfigManager.taxonomyPath()
                                    .resolve(taxon.getClassifierName())
                                    .resolve(filename)
                                    .toFile();
    }
    
    /**
     * Only the embedded player is reset, and the fields set at construction stay as they are.
     */
    public void reset() {
        exampleCallSpectrogramPlayer.reset();
    }
}
