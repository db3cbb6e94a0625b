/*
 * Shows the selected sequence's spectrogram image above an audio player, and keeps both in step
 * with the selected sequence, the selected call and the user's sequence-playing strategy. When the
 * sequence changes, a loading placeholder fills child slot 1 of the inner VBox while the image
 * loads asynchronously. The audio player or a not-found placeholder replaces slot 0 of the bottom
 * bar, and the current call is marked again on the new image. Both slots must already exist in the
 * FXML layout, because the code replaces children instead of adding them. Buttons reveal the audio
 * file, open it through ravenLauncher, or show the spectrogram in a zoom dialog.
 */
package ch.wsl.batscope4.sequencesview.detail.spectrogram;

import ch.wsl.batscope4.api.util.PlatformUtils;
import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.filesystem.ProjectHashDirectory;
import ch.wsl.batscope4.lib.CallProperty;
import ch.wsl.batscope4.lib.SequenceProperty;
import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.lib.config.audio.SequencePlayingStrategy;
import ch.wsl.batscope4.lib.config.user.UserConfigManager;
import ch.wsl.batscope4.lib.controller.FxmlLoadable;
import ch.wsl.batscope4.lib.ui.FxmlLoaderFactory;
import ch.wsl.batscope4.sequencesview.detail.sequence.processing.AudioData;
import ch.wsl.batscope4.sequencesview.detail.spectrogram.zoom.SpectrogramZoomDialogView;
import ch.wsl.batscope4.sequencesview.detail.spectrogram.zoom.SpectrogramZoomDialogViewModel;
import ch.wsl.batscope4.sequencesview.eventbus.events.callsview.ShowCallEvent;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.sequencesview.util.FileNotFoundPlaceholder;
import ch.wsl.batscope4.sequencesview.util.SpectrogramNotFoundPlaceholder;
import ch.wsl.batscope4.util.audio.AudioPlayer;
import ch.wsl.batscope4.util.audio.resampling.AudioResamplingStrategyFactory;
import ch.wsl.batscope4.util.gui.audio.AudioPlayerView;
import ch.wsl.batscope4.util.gui.icons.FontAwesomeIconButton;
import ch.wsl.batscope4.util.gui.spectrogram.ImageGridView;
import ch.wsl.batscope4.util.raven.RavenLaunchException;
import ch.wsl.batscope4.util.raven.RavenLauncher;

import com.google.common.eventbus.EventBus;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;

import java.io.File;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Alert;
import javafx.scene.control.CheckBox;
import javafx.scene.image.Image;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.sound.sampled.AudioInputStream;

import org.drombler.commons.fx.fxml.FXMLLoaders;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SequenceSpectrogramVBox extends VBox implements FxmlLoadable {

  private static final Logger logger = LoggerFactory.getLogger(SequenceSpectrogramVBox.class);

  /**
   * One placeholder instance is created per view and reused every time a sequence has no audio.
   */
  private final AudioNotFoundPlaceholder audioNotFoundPlaceholder = new AudioNotFoundPlaceholder();
  private final AudioPlayer audioPlayer;
  private final AudioResamplingStrategyFactory audioResamplingStrategyFactory;
  private final BatScopeConfigManager batScopeConfigManager;
  private final CallProperty callProperty;
  private final EventBus eventBus;
  private final ProjectHashDirectory projectHashDirectory;
  private final RavenLauncher ravenLauncher;
  private final SequenceProperty sequenceProperty;
  private final SpectrogramNotFoundPlaceholder spectrogramNotFoundPlaceholder = new SpectrogramNotFoundPlaceholder();

  /**
   * Set once in initAudioPlayerView from the platform's ShowAudio property and passed to
   * revealFile. It stays null until FXML initialization has run.
   */
  private String showAudioApp = null;

  @FXML
  private AudioPlayerView audioPlayerView;
  @FXML
  private StackPane bottomBar;
  @FXML
  private VBox sequenceSpectrogramVBox;
  @FXML
  private CheckBox showGridCheckBox;
  @FXML
  private ImageGridView spectrogramImageGridView;
  @FXML
  private FontAwesomeIconButton spectrogramZoomButton;
  @FXML
  private FontAwesomeIconButton openAudioInRavenButton;
  @FXML
  private FontAwesomeIconButton showAudioFileButton;

  /**
   * All dependencies are stored before load() because loading the FXML calls initialize(), which
   * already uses audioPlayer, the config manager and the resampling factory. Loading first would
   * give initialize() null fields.
   */
  SequenceSpectrogramVBox(@Nonnull final SequenceProperty sequenceProperty,
      @Nonnull final CallProperty callProperty,
      @Nonnull final ProjectHashDirectory projectHashDirectory,
      @Nonnull final AudioPlayer audioPlayer,
      @Nonnull final BatScopeConfigManager batScopeConfigManager,
      @Nonnull final AudioResamplingStrategyFactory audioResamplingStrategyFactory,
      @Nonnull final RavenLauncher ravenLauncher,
      @Nonnull final EventBus eventBus,
      @Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
    this.sequenceProperty = sequenceProperty;
    this.callProperty = callProperty;
    this.projectHashDirectory = projectHashDirectory;
    this.audioPlayer = audioPlayer;
    this.batScopeConfigManager = batScopeConfigManager;
    this.audioResamplingStrategyFactory = audioResamplingStrategyFactory;
    this.ravenLauncher = ravenLauncher;
    this.eventBus = eventBus;

    load(fxmlLoaderFactory);
  }

  /**
   * Both axes start at 0. For example, a 2.5 s recording with a 150 kHz maximum frequency gives an
   * x axis from 0 to 2.5 labelled "s" and a y axis from 0 to 150 labelled "kHz".
   */
  private static GridLegendProperties createGridLegendProperties(@Nonnull final AudioData data) {
    final GridLegendAxisProperties xAxis
        = new GridLegendAxisProperties("s", 0, data.getDurationInSeconds());
    final GridLegendAxisProperties yAxis
        = new GridLegendAxisProperties("kHz", 0, data.getMaxFrequencyInKiloHertz());
    return new GridLegendProperties(xAxis, yAxis);
  }

  @Override
  public void load(@Nonnull final FxmlLoaderFactory fxmlLoaderFactory) {
    // The loader is built for this instance, so loading fills the @FXML fields before initialize()
    // runs.
    final FXMLLoader loader = fxmlLoaderFactory.newFxmlLoader(this, this);
    FXMLLoaders.load(loader, getClass());
  }

  /**
   * The player must be configured before bind() and listen() run, because both use the injected
   * player view.
   */
  @SuppressWarnings("unused")
  @FXML
  private void initialize() {
    initAudioPlayerView();
    bind();
    listen();
  }

  private void initAudioPlayerView() {
    audioPlayerView.setAudioPlayer(audioPlayer);
    audioPlayerView.setAudioResamplingStrategyFactory(audioResamplingStrategyFactory);
  
    final UserConfigManager userConfigManager = batScopeConfigManager.getUserConfigManager();
    final SequencePlayingStrategy strategy
        = userConfigManager.sequencePlayingStrategyProperty().get();
    // This applies the strategy that holds at startup. Later changes arrive through
    // listenForSequencePlayingStrategyChanged.
    setSequencePlayingStrategy(strategy);

    // determine app to use to show audio
    showAudioApp = PlatformUtils.getGenericProperty(PlatformUtils.GenericProperties.ShowAudio);
  }

  private void setSequencePlayingStrategy(
      @Nonnull final SequencePlayingStrategy strategy) {
    audioPlayerView.setAudioResamplingStrategy(strategy);
  }

  private void bind() {
    // The grid overlay follows the checkbox. The progress bar takes the spectrogram's width so
    // that playback progress lines up horizontally with the image.
    spectrogramImageGridView.gridVisibleProperty().bind(showGridCheckBox.selectedProperty());
    audioPlayerView
        .soundProgressBarPrefWidthProperty()
        .bind(spectrogramImageGridView.widthProperty());
  }

  private void listen() {
    listenForSelectedSequenceChanged();
    listenForSelectedCallChanged();
    listenForSequencePlayingStrategyChanged();
  }

  private void listenForSequencePlayingStrategyChanged() {
    batScopeConfigManager
        .getUserConfigManager()
        .sequencePlayingStrategyProperty()
        .addListener((observable, oldValue, newValue) -> {
          // A null strategy is ignored, and the previously applied one stays in effect.
          if (newValue != null) {
            setSequencePlayingStrategy(newValue);
          }
        });
  }

  private void listenForSelectedCallChanged() {
    callProperty.addChangeListener((observable, oldValue, newValue) -> {
      // Only non-null calls are forwarded to changeCall.
      if (newValue != null) {
        changeCall(newValue);
      }
    });
  }

  private void listenForSelectedSequenceChanged() {
    sequenceProperty.addChangeListener((observable, oldValue, newValue) -> {
      if (newValue != null) {
        // The call is marked again after the image and audio change, because changeCall reads the
        // sample rate from the now-current sequence. Both file buttons are disabled when the
        // sequence's audio file does not exist on disk.
        changeImage(newValue);
        changeAudio(newValue);
        changeCall(callProperty.value());

        openAudioInRavenButton.setDisable(
            !projectHashDirectory.getSequenceAudioFile(newValue).exists());
        showAudioFileButton.setDisable(
            !projectHashDirectory.getSequenceAudioFile(newValue).exists());
      }
    });
  }

  private void changeAudio(@Nonnull final Sequence sequence) {
    // The player is reset before the new stream is set or the placeholder is shown, so no state
    // from the previous sequence carries over.
    audioPlayerView.reset();
    final AudioInputStream audioInputStream
        = projectHashDirectory.getSequenceAudioInputStream(sequence);
    if (audioInputStream != null) {
      showAudioPlayerView(audioInputStream);
    } else {
      showAudioPlaceholderImage();
    }
  }

  private void showAudioPlaceholderImage() {
    final VBox placeholderVBox = audioNotFoundPlaceholder.getVBox();
    placeholderVBox.setPrefHeight(150);
    placeholderVBox.setPrefWidth(200);
    VBox.setVgrow(placeholderVBox, Priority.ALWAYS);
    // This replaces the bottom bar's first child. The bar must already hold a child at index 0, or
    // set throws IndexOutOfBoundsException.
    bottomBar.getChildren().set(0, placeholderVBox);
  }

  private void showAudioPlayerView(@Nonnull final AudioInputStream ais) {
    audioPlayerView.setAudio(ais);
    bottomBar.getChildren().set(0, audioPlayerView);
  }

  private void changeImage(@Nonnull final Sequence sequence) {
    // The zoom button and grid checkbox stay hidden until an image arrives. If the callback
    // delivers null, they remain hidden and the not-found placeholder is shown.
    showSequenceLoadingImage();
    spectrogramZoomButton.setVisible(false);
    showGridCheckBox.setVisible(false);
    projectHashDirectory.getSequenceSpectrogramImageASync(sequence, spectrogram -> {
      if (spectrogram != null) {
        showSpectrogramImage(spectrogram, createGridLegendProperties(sequence.getAudioData()));
        spectrogramZoomButton.setVisible(true);
        showGridCheckBox.setVisible(true);
      } else {
        showSequencePlaceholderImage();
      }
    });
  }
  
  private void showSequenceLoadingImage() {
    // A new loading placeholder is built on each call, unlike the reused not-found placeholders.
    final VBox placeholderVBox = new FileNotFoundPlaceholder(FontAwesomeIcon.IMAGE, "Loading...").getVBox();
    placeholderVBox.setPrefHeight(150);
    placeholderVBox.setPrefWidth(200);
    VBox.setVgrow(placeholderVBox, Priority.ALWAYS);
    sequenceSpectrogramVBox.getChildren().set(1, placeholderVBox);
  }

  private void showSequencePlaceholderImage() {
    final VBox placeholderVBox = spectrogramNotFoundPlaceholder.getVBox();
    placeholderVBox.setPrefHeight(150);
    placeholderVBox.setPrefWidth(200);
    VBox.setVgrow(placeholderVBox, Priority.ALWAYS);
    sequenceSpectrogramVBox.getChildren().set(1, placeholderVBox);
  }

  private void showSpectrogramImage(@Nonnull final Image spectrogramImage,
      @Nonnull final GridLegendProperties gridLegendProperties) {
    spectrogramImageGridView.setImage(spectrogramImage);
    // Grid lines use a fixed spacing of 60 by 40, whatever the image size.
    spectrogramImageGridView.setGridSpacing(60, 40);
    spectrogramImageGridView.setGridLegendProperties(gridLegendProperties);
    sequenceSpectrogramVBox.getChildren().set(1, spectrogramImageGridView);
  }

  private void changeCall(@Nullable final Call call) {
    // Markers are cleared first, so only the newest call is marked.
    spectrogramImageGridView.clearMarkers();
    if (call != null) {
      final Sequence sequence = sequenceProperty.value();
      if (sequence != null) {
        // The sample rate is truncated to an int by intValue(). The click handler is replaced on
        // every call, so a double click (clickCount 2 or more) posts a ShowCallEvent for the
        // latest call only.
        spectrogramImageGridView.markCall(call, sequence.getAudioData().getSampleRate().intValue());
        spectrogramImageGridView.setOnMouseClicked(event -> {
          if (event.getClickCount() >= 2) {
            eventBus.post(new ShowCallEvent(call));
          }
        });
      }
    } else {
      // Removing the handler makes clicks on the spectrogram do nothing while no call is selected.
      spectrogramImageGridView.setOnMouseClicked(null);
    }
  }

  /**
   * Loads the spectrogram synchronously, unlike changeImage, and builds the same axis legend. The
   * dialog is owned by the window that holds the grid checkbox.
   */
  @FXML
  @SuppressWarnings("unused")
  private void zoomButtonAction() {
    final Sequence sequence = sequenceProperty.value();
    final Image img = projectHashDirectory.getSequenceSpectrogramImage(sequence);
    final GridLegendProperties props = createGridLegendProperties(sequence.getAudioData());
    final SpectrogramZoomDialogViewModel viewModel
        = new SpectrogramZoomDialogViewModel(img, props);
    final SpectrogramZoomDialogView view
        = new SpectrogramZoomDialogView(showGridCheckBox.getScene().getWindow());
    view.open(viewModel);
  }
  
  @FXML
  @SuppressWarnings("unused")
  private void showAudioFileButtonAction() {
    final File audioFile = projectHashDirectory.getSequenceAudioFile(sequenceProperty.value());
    // Uses the application resolved at initialization, which may be null.
    PlatformUtils.revealFile(audioFile, showAudioApp);
  }

  @FXML
  @SuppressWarnings("unused")
  private void openAudioInRavenButtonAction() {
    try {
      ravenLauncher.open(projectHashDirectory.getSequenceAudioFile(sequenceProperty.value()));
    } catch (final RavenLaunchException ex) {
      // A launch failure appears as a modal error dialog owned by the button's window. showAndWait
      // blocks until the user dismisses it.
      final Alert alert = new Alert(Alert.AlertType.ERROR, ex.getMessage());
      alert.initOwner(openAudioInRavenButton.getScene().getWindow());
      alert.setTitle("Error");
      alert.setHeaderText("Failed to open in Raven");
      alert.showAndWait();
    }
  }
  
  /**
   * Public entry point with the same behaviour as the button, including the error dialog on
   * failure.
   */
  public void openInRaven() {
    openAudioInRavenButtonAction();
  }

  /**
   * Delegates to the player view, which toggles between playing and stopping the current
   * sequence's audio.
   */
  public void playStopSequence() {
    audioPlayerView.playStopSequence();
  }
}
