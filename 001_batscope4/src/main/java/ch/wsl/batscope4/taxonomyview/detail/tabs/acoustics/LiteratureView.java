/*
 * Grid row of labels describing one literature source: after the FXML load injects the labels,
 * initialize fills each one with a field of the source, passed through sanitize.
 */
package ch.wsl.batscope4.taxonomyview.detail.tabs.acoustics;

import ch.wsl.batscope4.taxonomyview.detail.jaxb.model.Source;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;
import org.drombler.commons.fx.fxml.FXMLLoaders;

class LiteratureView extends GridPane {
    private final Source literatureSource;

    @FXML
    private Label callDurationLabel;
    @FXML
    private Label callIntervalLabel;
    @FXML
    private Label commentLabel;
    @FXML
    private Label maximumEnergyFrequencyLabel;
    @FXML
    private Label maximumFrequencyLabel;
    @FXML
    private Label minimumFrequencyLabel;
    @FXML
    private Label bandwidthLabel;
    @FXML
    private Label nameLabel;

    LiteratureView(@Nonnull final Source literatureSource) {
        // Stored before the FXML load, because the load runs initialize, which reads the source.
        this.literatureSource = literatureSource;
        FXMLLoaders.loadRoot(this);
    }

    /**
     * Null, empty or whitespace-only values become the placeholder ---, and anything else is
     * trimmed, so "  45 " shows as "45" and "   " shows as ---.
     */
    private static String sanitize(final String value) {
        return StringUtils.isBlank(value) ? "---" : value.trim();
    }

    @FXML
    private void initialize() {
        // Values are shown as the given text, and no unit or number formatting is applied here.
        nameLabel.setText(sanitize(literatureSource.getName()));
        callDurationLabel.setText(sanitize(literatureSource.getDuration()));
        callIntervalLabel.setText(sanitize(literatureSource.getInterval()));
        minimumFrequencyLabel.setText(sanitize(literatureSource.getMinFreq()));
        maximumFrequencyLabel.setText(sanitize(literatureSource.getMaxFreq()));
        maximumEnergyFrequencyLabel.setText(sanitize(literatureSource.getMaxEnergyFreq()));
        bandwidthLabel.setText(sanitize(literatureSource.getBandwidth()));
        commentLabel.setText(sanitize(literatureSource.getComment()));
    }
}
