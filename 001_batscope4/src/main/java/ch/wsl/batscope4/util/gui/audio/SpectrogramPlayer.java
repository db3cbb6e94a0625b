/*
 * Shows a spectrogram image in a horizontally scrolling pane, with an AudioPlayerView below it
 * that plays the matching audio. The progress of the player's bar drives both the scroll position
 * and a red vertical cursor, so the visible part of the image follows playback. init wires the
 * player view to the shared AudioPlayer, the strategy factory and the user's playing-strategy
 * setting, and it must run before playback or reset.
 */
package ch.wsl.batscope4.util.gui.audio;

import ch.wsl.batscope4.lib.config.audio.SequencePlayingStrategy;
import ch.wsl.batscope4.lib.config.user.UserConfigManager;
import ch.wsl.batscope4.util.audio.AudioPlayer;
import ch.wsl.batscope4.util.audio.resampling.AudioResamplingStrategyFactory;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;

import javax.annotation.Nonnull;
import javax.sound.sampled.AudioInputStream;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class SpectrogramPlayer extends AnchorPane {

    /**
     * Common height, 200 by default, for the scroll pane, the spectrogram pane, the image height
     * and the cursor's lower end.
     */
    private final DoubleProperty requiredHeightProperty = new SimpleDoubleProperty(200);
    @FXML
    private AudioPlayerView exampleAudioPlayerView;
    @FXML
    private AnchorPane scrollAnchorPane;
    @FXML
    private ScrollPane scrollPane;
    @FXML
    private AnchorPane spectrogramAnchorPane;
    @FXML
    private ImageView spectrogramImageView;

    public SpectrogramPlayer() {
        FXMLLoaders.loadRoot(this);
    }

    @FXML
    private void initialize() {
        // The progress bar stretches to the width of the scroll pane.
        exampleAudioPlayerView.soundProgressBarPrefWidthProperty().bind(scrollPane.widthProperty());

        scrollPane.prefHeightProperty().bind(requiredHeightProperty);
        spectrogramAnchorPane.prefHeightProperty().bind(requiredHeightProperty);

        // Progress and the scroll pane's hvalue both run from 0 to 1, so at progress 0.5 the pane
        // is scrolled halfway.
        scrollPane.hvalueProperty().bind(exampleAudioPlayerView.soundProgessBarProgressProperty());

        Line cursor = new Line();
        scrollAnchorPane.getChildren().add(cursor);
        // The cursor sits at pane width times progress, for example x = 200 in an 800-wide pane at
        // progress 0.25; both ends share that x, so the line stays vertical.
        cursor.startXProperty().bind(scrollAnchorPane.widthProperty().multiply(
                exampleAudioPlayerView.soundProgessBarProgressProperty()));
        cursor.endXProperty().bind(scrollAnchorPane.widthProperty().multiply(
                exampleAudioPlayerView.soundProgessBarProgressProperty()));
        cursor.setStartY(0);
        cursor.endYProperty().bind(requiredHeightProperty);
        cursor.setStroke(Color.RED);
        cursor.setStrokeWidth(2);
    }

    public final void setAudio(@Nonnull final AudioInputStream ais) {
        exampleAudioPlayerView.setAudio(ais);
    }

    /**
     * The fit width follows the image's own width, so the image keeps its horizontal size and
     * scrolls, while the height is fixed to the shared height.
     */
    public final void setImage(@Nonnull final Image spectrogramImage) {
        spectrogramImageView.setImage(spectrogramImage);
        spectrogramImageView.fitWidthProperty().bind(spectrogramImageView.getImage().widthProperty());
        spectrogramImageView.fitHeightProperty().bind(requiredHeightProperty);
    }

    /**
     * The player and the factory must be set before the strategy, because setting a strategy stops
     * the player and uses the factory.
     */
    public void init(final @Nonnull UserConfigManager userConfigManager, final @Nonnull AudioPlayer audioPlayer,
                     final @Nonnull AudioResamplingStrategyFactory audioResamplingStrategyFactory) {
        exampleAudioPlayerView.setAudioPlayer(audioPlayer);
        exampleAudioPlayerView.setAudioResamplingStrategyFactory(audioResamplingStrategyFactory);
        exampleAudioPlayerView
        .setAudioResamplingStrategy(userConfigManager.sequencePlayingStrategyProperty().get());
        // A later change of the user setting rebuilds the strategy, which also aborts any playback
        // in progress; null values are ignored.
        userConfigManager.sequencePlayingStrategyProperty().addListener((ObservableValue<? extends SequencePlayingStrategy> observable, SequencePlayingStrategy oldValue, SequencePlayingStrategy newValue) -> {
            if (newValue != null) {
                exampleAudioPlayerView
                .setAudioResamplingStrategy(userConfigManager.sequencePlayingStrategyProperty().get());
            }
        });
    }

    /**
     * Stops playback, drops the audio and clears the image.
     */
    public void reset() {
        exampleAudioPlayerView.reset();
        spectrogramImageView.setImage(null);
    }

}
