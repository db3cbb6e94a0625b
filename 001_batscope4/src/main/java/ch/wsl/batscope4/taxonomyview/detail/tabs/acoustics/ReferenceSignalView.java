/*
 * Displays a reference spectrogram image for a taxon with duration, high, low and peak frequency
 * measurements and a call count. After the FXML load injects the labels and image view, initialize
 * binds every measurement label's visibility to one shared boolean property. It then fills the
 * image and the label texts from the call spectrogram entry. Owners toggle all measurements at
 * once through measurementsVisibleProperty, while the image always stays visible.
 */
package ch.wsl.batscope4.taxonomyview.detail.tabs.acoustics;

import ch.wsl.batscope4.lib.config.BatScopeConfigManager;
import ch.wsl.batscope4.main.taxonomy.Taxon;
import ch.wsl.batscope4.taxonomyview.detail.jaxb.model.CallSpectrogram;

import java.nio.file.Path;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

class ReferenceSignalView extends StackPane {
    private final BatScopeConfigManager batScopeConfigManager;
    private final CallSpectrogram callSpectrogram;
    /**
     * Starts true, so the measurements show until an owner sets it to false, and it drives the
     * visibility of all 22 labels.
     */
    private final BooleanProperty measurementsVisibleProperty = new SimpleBooleanProperty(true);
    private final Taxon taxon;
    @FXML
    private Label callCountLabel;
    @FXML
    private Label durLow95FilLabel;
    @FXML
    private Label durLow95Label;
    @FXML
    private Label durMeanFilLabel;
    @FXML
    private Label durMeanLabel;
    @FXML
    private Label durUp95FilLabel;
    @FXML
    private Label durUp95Label;
    @FXML
    private Label highFreqLow95FilLabel;
    @FXML
    private Label highFreqLow95Label;
    @FXML
    private Label highFreqMeanFilLabel;
    @FXML
    private Label highFreqMeanLabel;
    @FXML
    private Label highFreqUp95FilLabel;
    @FXML
    private Label highFreqUp95Label;
    @FXML
    private Label lowFreqLow95FilLabel;
    @FXML
    private Label lowFreqLow95Label;
    @FXML
    private Label lowFreqMeanFilLabel;
    @FXML
    private Label lowFreqMeanLabel;
    @FXML
    private Label lowFreqUp95FilLabel;
    @FXML
    private Label lowFreqUp95Label;
    @FXML
    private Label peakFreqLow95Label;
    @FXML
    private Label peakFreqMeanLabel;
    @FXML
    private Label peakFreqUp95Label;
    @FXML
    private ImageView referenceSignalImageView;

    ReferenceSignalView(@Nonnull final CallSpectrogram callSpectrogram,
                        @Nonnull final Taxon taxon,
                        @Nonnull final BatScopeConfigManager batScopeConfigManager) {
        this.callSpectrogram = callSpectrogram;
        this.taxon = taxon;
        this.batScopeConfigManager = batScopeConfigManager;
        // Called after the fields are set, because the load runs initialize, which uses all three.
        FXMLLoaders.loadRoot(this);
    }

    /**
     * Uses one decimal and the default locale, so 12.34 gives "12.3 ms", or "12,3 ms" where the
     * locale uses a decimal comma.
     */
    private static String formatAsMilliSeconds(final double timeInMilliseconds) {
        return String.format("%.1f ms", timeInMilliseconds);
    }

    /**
     * Follows the same rounding and locale rule as the millisecond formatter, so 45.06 gives "45.1
     * kHz".
     */
    private static String formatAsKiloHertz(final double frequencyInKiloHertz) {
        return String.format("%.1f kHz", frequencyInKiloHertz);
    }

    @FXML
    private void initialize() {
        bind();
        setData();
    }

    /**
     * Once a label's visible property is bound, it can no longer be set directly, and calling
     * setVisible on one of these labels throws, so visibility changes must go through
     * measurementsVisibleProperty.
     */
    private void bind() {
        durLow95Label.visibleProperty().bind(measurementsVisibleProperty);
        durMeanLabel.visibleProperty().bind(measurementsVisibleProperty);
        durUp95Label.visibleProperty().bind(measurementsVisibleProperty);

        durLow95FilLabel.visibleProperty().bind(measurementsVisibleProperty);
        durMeanFilLabel.visibleProperty().bind(measurementsVisibleProperty);
        durUp95FilLabel.visibleProperty().bind(measurementsVisibleProperty);

        highFreqMeanLabel.visibleProperty().bind(measurementsVisibleProperty);
        highFreqMeanFilLabel.visibleProperty().bind(measurementsVisibleProperty);
        highFreqUp95Label.visibleProperty().bind(measurementsVisibleProperty);
        highFreqUp95FilLabel.visibleProperty().bind(measurementsVisibleProperty);
        highFreqLow95Label.visibleProperty().bind(measurementsVisibleProperty);
        highFreqLow95FilLabel.visibleProperty().bind(measurementsVisibleProperty);

        lowFreqMeanFilLabel.visibleProperty().bind(measurementsVisibleProperty);
        lowFreqMeanLabel.visibleProperty().bind(measurementsVisibleProperty);
        lowFreqUp95FilLabel.visibleProperty().bind(measurementsVisibleProperty);
        lowFreqUp95Label.visibleProperty().bind(measurementsVisibleProperty);
        lowFreqLow95FilLabel.visibleProperty().bind(measurementsVisibleProperty);

        peakFreqMeanLabel.visibleProperty().bind(measurementsVisibleProperty);
        // Peak frequency has only mean, upper and lower values, with no filtered variants.
        lowFreqLow95Label.visibleProperty().bind(measurementsVisibleProperty);
        peakFreqUp95Label.visibleProperty().bind(measurementsVisibleProperty);
        peakFreqLow95Label.visibleProperty().bind(measurementsVisibleProperty);

        // The call count label follows the same switch, so hiding the measurements hides it too.
        callCountLabel.visibleProperty().bind(measurementsVisibleProperty);
    }

    private void setData() {
        // The image view is not bound to the visibility switch, so the spectrogram stays shown
        // when the measurements are hidden.
        Image spectrogramImage = createSpectrogramImage();
        referenceSignalImageView.setImage(spectrogramImage);

        // Durations are shown in milliseconds and frequencies in kilohertz, and the values are
        // formatted as stored, with no unit conversion.
        durLow95Label.setText(formatAsMilliSeconds(callSpectrogram.getDurLow95()));
        durMeanLabel.setText(formatAsMilliSeconds(callSpectrogram.getDurMean()));
        durUp95Label.setText(formatAsMilliSeconds(callSpectrogram.getDurUp95()));
        durLow95FilLabel.setText(formatAsMilliSeconds(callSpectrogram.getDurLow95Fil()));
        durMeanFilLabel.setText(formatAsMilliSeconds(callSpectrogram.getDurMeanFil()));
        durUp95FilLabel.setText(formatAsMilliSeconds(callSpectrogram.getDurUp95Fil()));

        highFreqMeanLabel.setText(formatAsKiloHertz(callSpectrogram.getHighFreqMean()));
        highFreqMeanFilLabel.setText(formatAsKiloHertz(callSpectrogram.getHighFreqMeanFil()));
        highFreqUp95Label.setText(formatAsKiloHertz(callSpectrogram.getHighFreqUp95()));
        highFreqUp95FilLabel.setText(formatAsKiloHertz(callSpectrogram.getHighFreqUp95Fil()));
        highFreqLow95Label.setText(formatAsKiloHertz(callSpectrogram.getHighFreqLow95()));
        highFreqLow95FilLabel.setText(formatAsKiloHertz(callSpectrogram.getHighFreqLow95Fil()));

        lowFreqMeanLabel.setText(formatAsKiloHertz(callSpectrogram.getLowFreqMean()));
        lowFreqUp95FilLabel.setText(formatAsKiloHertz(callSpectrogram.getLowFreqUp95Fil()));
        lowFreqMeanFilLabel.setText(formatAsKiloHertz(callSpectrogram.getLowFreqMeanFil()));
        lowFreqUp95Label.setText(formatAsKiloHertz(callSpectrogram.getLowFreqUp95()));

        peakFreqMeanLabel.setText(formatAsKiloHertz(callSpectrogram.getPeakFreqMean()));
        peakFreqUp95Label.setText(formatAsKiloHertz(callSpectrogram.getPeakFreqUp95()));
        peakFreqLow95Label.setText(formatAsKiloHertz(callSpectrogram.getPeakFreqLow95()));
        // Every label bound in bind receives its text somewhere in this method, including these
        // two low frequency lower bounds.
        lowFreqLow95Label.setText(formatAsKiloHertz(callSpectrogram.getLowFreqLow95()));
        lowFreqLow95FilLabel.setText(formatAsKiloHertz(callSpectrogram.getLowFreqLow95Fil()));

        // The count is formatted as an integer, so 37 gives "n=37".
        callCountLabel.setText(String.format("n=%d", callSpectrogram.getCallCount()));
    }

    private Image createSpectrogramImage() {
        // For example, file name abc and classifier name xyz resolve to <taxonomy
        // path>/xyz/abc.png.
        String filename = String.format("%s.png", callSpectrogram.getFilename());
        Path tmp = batScopeConfigManager.taxonomyPath()
                                        .resolve(taxon.getClassifierName())
                                        .resolve(filename);
        // The path becomes a file URI string because Image takes a URL, and a missing file does
        // not throw here but leaves the image in an error state.
        return new Image(tmp.toUri().toString());
    }

    /**
     * Exposed so the owner can bind or set it, and setting it false hides all measurement labels
     * and the call count at once.
     */
    final BooleanProperty measurementsVisibleProperty() {
        return measurementsVisibleProperty;
    }
}
