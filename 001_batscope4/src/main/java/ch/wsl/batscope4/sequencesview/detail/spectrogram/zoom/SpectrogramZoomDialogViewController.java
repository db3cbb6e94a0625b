package ch.wsl.batscope4.sequencesview.detail.spectrogram.zoom;

import ch.wsl.batscope4.sequencesview.detail.spectrogram.GridLegendAxisProperties;
import ch.wsl.batscope4.sequencesview.detail.spectrogram.GridLegendProperties;
import ch.wsl.batscope4.util.gui.spectrogram.GridViewPane;
import ch.wsl.batscope4.util.gui.spectrogram.ImageGridView;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.fxml.FXML;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

import javax.annotation.Nonnull;

/**
 * This is the controller for the zoom dialog. Will produce the dialog with all information from the view model tranferred over
 * and allow the user to scroll around.
 * The controller also handles the initialise setup by binding the heights of the views to the height of the viewport.
 * This class functions by having a left ruler area to the spectrogram picture to display axis information to the user.
 */
public final class SpectrogramZoomDialogViewController {
    /**
     * The bounds are for the image's preferred width, and each scroll step multiplies or divides
     * it by 1.1. A bound is checked before the step, so one step can pass it: 9999 grows to about
     * 10998.9, and 201 shrinks to about 182.7.
     */
    private static final int MAX_ZOOM = 10000;
    private static final int MIN_ZOOM = 200;
    private static final double ZOOM_FACTOR = 1.1;

    @FXML
    private GridViewPane leftGridViewPane;

    @FXML
    private ImageGridView rightImageGridView;

    @FXML
    private ScrollPane scrollPane;

    /**
     * This is static, so the zoom width is shared by every controller and kept between dialog
     * openings. The first image width is 990.
     */
    private static final DoubleProperty zoomProperty = new SimpleDoubleProperty(990);

    /**
     * The initialisation method is called when the fxml file is loaded into memory. The method seeks to adjust the height of all
     * view components to the maximum size for the viewport.
     */
    @FXML
    public void initialize() {
        double margin = 20; //just some margin at top and bottom

        // The scroll pane's parent must be a Region, or this cast fails while the FXML loads. Both
        // views get the same height, 20 less than the parent, so the left ruler lines up with the
        // image.
        rightImageGridView.prefHeightProperty().bind(((Region) scrollPane.getParent()).heightProperty().subtract(margin));

        //bind to FXML left ViewPane and set the height to bind to the ScrollPane
        leftGridViewPane.prefHeightProperty().bind(((Region) scrollPane.getParent()).heightProperty().subtract(margin));

        //bind the width of the image to the zoom
        rightImageGridView.prefWidthProperty().bind(zoomProperty);

        // A filter sees scroll events before the ScrollPane does. Nothing is consumed, so the pane
        // still scrolls as well. Events with zero vertical delta leave the zoom unchanged.
        scrollPane.addEventFilter(ScrollEvent.ANY, e -> {
            if (e.getDeltaY() > 0 && zoomProperty.get() < MAX_ZOOM) {
                zoomProperty.set(zoomProperty.get() * ZOOM_FACTOR);
            }
            if (e.getDeltaY() < 0 && zoomProperty.get() > MIN_ZOOM) {
                zoomProperty.set(zoomProperty.get() / ZOOM_FACTOR);
            }
        });
        // Dragging the content pans it; this is the PAN gesture named in the header.
        scrollPane.setPannable(true);
    }

    /**
     * Method used to set the image of the zoom dialog view
     *
     * @param image is the image to show
     */
    public void setImage(@Nonnull final Image image) {
        rightImageGridView.setImage(image);
    }

    /**
     * Method used to set the view model for the right side, which deals with the picture and left deals with the markings
     *
     * @param viewModel requires a view model object.
     */
    public void setViewModel(@Nonnull final SpectrogramZoomDialogViewModel viewModel) {
        GridLegendProperties legendProperties = viewModel.getGridLegendProperties();

        // right side grid view
        rightImageGridView.setGridLegendProperties(legendProperties);
        rightImageGridView.setImage(viewModel.getImage());
        // The Y axis legend is drawn only by the left pane. The image keeps its X legend, and the
        // left pane hides its own X legend below.
        rightImageGridView.hideYLegend(); //only want to display left side legend

        // left side view
        GridLegendAxisProperties xProp = legendProperties.getGridLegendXProperties();
        GridLegendAxisProperties yProp = legendProperties.getGridLegendYProperties();

        // The left pane gets both axis ranges from the same legend properties as the image, so its
        // marks match the grid drawn on the image.
        leftGridViewPane.setLegendParameters(xProp.getUnit(), xProp.getStart(), xProp.getEnd(), yProp.getUnit(), yProp.getStart(), yProp.getEnd());
        leftGridViewPane.setStrokeColor(Color.WHITE);
        leftGridViewPane.setLegendColor(Color.WHITE);
        leftGridViewPane.hideXLegend();
    }
}
