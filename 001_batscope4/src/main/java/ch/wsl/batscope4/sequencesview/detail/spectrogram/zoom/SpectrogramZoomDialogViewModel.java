package ch.wsl.batscope4.sequencesview.detail.spectrogram.zoom;

import ch.wsl.batscope4.sequencesview.detail.spectrogram.GridLegendProperties;

import javafx.scene.image.Image;

import javax.annotation.Nonnull;

/**
 * Holds the image and the GridLegendProperties for the zoom view.
 */
public final class SpectrogramZoomDialogViewModel {
    /**
     * Immutable holder: both fields are set once in the constructor and returned unchanged.
     */
    private final Image img;
    private final GridLegendProperties props;

    /**
     * Constructor used to model the data for the zoom view.
     *
     * @param image               parameter is used for showing the interactive image
     * @param gridLegendProperties parameter is used to draw the grid on the image
     */
    public SpectrogramZoomDialogViewModel(final Image image, @Nonnull final GridLegendProperties gridLegendProperties) {
        // Only the legend properties are marked non-null. The image is stored as given.
        this.props = gridLegendProperties;
        this.img = image;
    }

    /**
     * @return will return the gridlegendproperties for use
     */
    public GridLegendProperties getGridLegendProperties() {
        return props;
    }

    /**
     * @return will return the image for use
     */
    public Image getImage() {
        return img;
    }
}
