/*
 * Plays one buffered audio clip through a shared AudioPlayer and shows its progress in a bar, with
 * a play toggle button and an optional text field that configures the resampling strategy.
 * setAudioPlayer and the strategy setters must run before the button or reset is used, because
 * stopping needs the player and playing needs a strategy. setAudio wraps the stream so that each
 * press of play rewinds and replays it from the start. A player callback keeps the progress bar
 * and the toggle in step with playback.
 */
package ch.wsl.batscope4.util.gui.audio;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.lib.config.audio.SequencePlayingStrategy;
import ch.wsl.batscope4.util.audio.AudioPlayer;
import ch.wsl.batscope4.util.audio.AudioThread;
import ch.wsl.batscope4.util.audio.resampling.AudioResamplingStrategy;
import ch.wsl.batscope4.util.audio.resampling.AudioResamplingStrategyFactory;
import ch.wsl.batscope4.util.gui.icons.FontAwesomeIconButton;
import ch.wsl.batscope4.util.gui.icons.FontAwesomeIconToggleButton;

import java.io.BufferedInputStream;
import java.io.IOException;

import javafx.beans.property.DoubleProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;
import javax.sound.sampled.AudioInputStream;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class AudioPlayerView extends VBox {

    /**
     * Initial value of audioLine, the line id passed to every isRunning, play and abort call on
     * the AudioPlayer.
     */
    private static final int DEFAULT_AUDIO_LINE = 42;
    private int audioLine = DEFAULT_AUDIO_LINE;

    private AudioPlayer audioPlayer;
    /**
     * Buffered copy of the clip, marked at its start; it is null until setAudio runs and again
     * after reset.
     */
    private AudioInputStream ais;
    @FXML
    private FontAwesomeIconButton audioPlayerResetStrategyConfigurationButton;
    @FXML
    private Label audioPlayingStrategyConfigurationLabel;
    @FXML
    private TextField audioPlayingStrategyConfigurationTextField;
    private AudioResamplingStrategy audioResamplingStrategy;
    private AudioResamplingStrategyFactory audioResamplingStrategyFactory;
    @FXML
    private FontAwesomeIconToggleButton playButton;
    @FXML
    private ProgressBar soundProgressBar;

    public AudioPlayerView() {
        loadFXML();
    }

    private void loadFXML() {
        FXMLLoaders.loadRoot(this);
    }

    @FXML
    private void initialize() {
        bind();
    }

    /**
     * While the toggle is selected, the parameter field and the reset button are disabled, so the
     * strategy configuration cannot change during playback.
     */
    private void bind() {
        audioPlayingStrategyConfigurationTextField.disableProperty().bind(playButton.selectedProperty());
        audioPlayerResetStrategyConfigurationButton.disableProperty().bind(playButton.selectedProperty());
    }

    public int getAudioLine() {
        return audioLine;
    }

    public void setAudioLine(final int audioLine) {
        this.audioLine = audioLine;
    }

    /**
     * Toggle handler: if the line is idle it starts playback, otherwise it aborts the line.
     */
    @FXML
    private void playButtonAction() {
        if (!audioPlayer.isRunning(audioLine)) {
            try {
                // A value that the strategy rejects shows an error alert, unselects the toggle and
                // moves focus to the field, and nothing plays.
                audioResamplingStrategy.configure(audioPlayingStrategyConfigurationTextField.getText());
            } catch (final IllegalArgumentException ex) {
                showErrorAlert(ex.getMessage());

                playButton.setSelected(false);
                audioPlayingStrategyConfigurationTextField.requestFocus();
                return;
            }
            // With no audio set, nothing is started.
            if (ais != null) {

                try {
                    // Rewinds to the mark set in setAudio, so each playback starts from the first
                    // frame.
                    ais.reset();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }

                audioPlayer.play(audioLine, ais, (state, currentTime, totalTime) -> {

                    if (state == AudioThread.PlayState.RUNNING) {
                        // For example, currentTime 250 of totalTime 1000 sets the bar to 0.25.
                        final double progress = (double)currentTime / (double)totalTime;
                        PlatformUtils.runOnFxApplicationThread(() -> soundProgressBar.setProgress(progress));
                    }

                    // When playback stops, whether it finished or was aborted, the toggle is
                    // unselected and the bar returns to 0.
                    if (state == AudioThread.PlayState.STOPPED) {
                        PlatformUtils.runOnFxApplicationThread(() -> {
                            playButton.setSelected(false);
                            soundProgressBar.setProgress(0);
                        });
                    }
                }, audioResamplingStrategy);

            }
        } else {
            stopAudioPlayer();
        }
    }

    /**
     * Throws when no player has been set, so setAudioPlayer must come before stop, reset or a
     * strategy change.
     */
    private void stopAudioPlayer() {
        if (audioPlayer != null) {
            audioPlayer.abort(audioLine);
        } else {
            throw new IllegalStateException("Could not stop audio player, no instance available");
        }
    }

    private void showErrorAlert(@Nonnull final String message) {
        Alert alert = new Alert(Alert.AlertType.ERROR, message);
        // Owned by the label's window, so the view must already be in a shown scene when the alert
        // opens.
        alert.initOwner(audioPlayingStrategyConfigurationLabel.getScene().getWindow());
        alert.setTitle("Wrong Configuration Parameter");
        alert.setHeaderText("Please provide a valid value.");
        alert.showAndWait();
    }

    @FXML
    private void resetConfigurationButtonAction() {
        setDefaultConfigurationValue();
    }

    private void setDefaultConfigurationValue() {
        audioPlayingStrategyConfigurationTextField.setText(audioResamplingStrategy.getDefaultConfigurationValue());
    }

    public final DoubleProperty soundProgressBarPrefWidthProperty() {
        return soundProgressBar.prefWidthProperty();
    }

    public final DoubleProperty soundProgessBarProgressProperty() {
        return soundProgressBar.progressProperty();
    }

    /**
     * Aborts any running playback before it builds and installs a strategy for the new setting, so
     * setAudioPlayer and setAudioResamplingStrategyFactory must be called first.
     */
    public final void setAudioResamplingStrategy(@Nonnull final SequencePlayingStrategy sequencePlayingStrategy) {
        stopAudioPlayer();
        setAudioResamplingStrategy(audioResamplingStrategyFactory.build(sequencePlayingStrategy));
    }

    private void setAudioResamplingStrategy(@Nonnull final AudioResamplingStrategy audioResamplingStrategy) {
        this.audioResamplingStrategy = audioResamplingStrategy;
        String configurationParameterName = audioResamplingStrategy.configurationParameterName();
        // A strategy without a parameter name hides the label, the field and the reset button;
        // otherwise they are shown, with the field set to the strategy's default value.
        if (configurationParameterName == null) {
            hideParameterConfigInputElements();
        } else {
            showParameterConfigInputElements();
        }
    }

    private void showParameterConfigInputElements() {
        audioPlayingStrategyConfigurationLabel.setVisible(true);
        audioPlayingStrategyConfigurationLabel.setText(audioResamplingStrategy.configurationParameterName());
        audioPlayingStrategyConfigurationTextField.setVisible(true);
        setDefaultConfigurationValue();
        audioPlayerResetStrategyConfigurationButton.setVisible(true);
    }

    private void hideParameterConfigInputElements() {
        audioPlayingStrategyConfigurationLabel.setVisible(false);
        audioPlayingStrategyConfigurationTextField.setVisible(false);
        audioPlayerResetStrategyConfigurationButton.setVisible(false);
    }

    public final void setAudioPlayer(@Nonnull final AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public final void setAudioResamplingStrategyFactory(
            @Nonnull final AudioResamplingStrategyFactory audioResamplingStrategyFactory) {
        this.audioResamplingStrategyFactory = audioResamplingStrategyFactory;
    }

    /**
     * Closes the previous stream and ignores close errors, then keeps a replayable copy of the new
     * one.
     */
    public void setAudio(final @Nonnull AudioInputStream ais) {

        if (this.ais != null) {
            try {
                this.ais.close();
            } catch (IOException e) {
                // ignore
            }
        }

        // buffer the stream and mark its start so that it can be replayed via reset()
        this.ais = new AudioInputStream(new BufferedInputStream(ais), ais.getFormat(), ais.getFrameLength());
        // The mark limit is the whole clip in bytes, for example 1000 frames of 4 bytes give 4000,
        // so reset still works after the entire clip has been read.
        this.ais.mark((int)ais.getFrameLength() * ais.getFormat().getFrameSize());

    }

    /**
     * Stops the line and releases the clip; pressing play afterwards does nothing until setAudio
     * is called again.
     */
    public final void reset() {
        stopAudioPlayer();
        if (ais != null) {
            try {
                ais.close();
            } catch (IOException e) {
                // ignore
            }
        }
        ais = null;
    }

    public void playStopSequence() {
        playButtonAction();
    }
}
