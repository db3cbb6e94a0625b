package ch.wsl.batscope4.sequencesview.detail.spectrogram.zoom;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.stage.Window;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

/**
 * This class is used to produce the spectrogram zoom dialog.
 */
public final class SpectrogramZoomDialogView {
    private final SpectrogramZoomDialogViewController controller;
    private final Alert dialog;

    /**
     * Constructor for the zoom view dialog; the dialog is made resizable here.
     *
     * @param dialogOwner is the main window that this zoom view is related to
     */
    public SpectrogramZoomDialogView(@Nonnull final Window dialogOwner) {
        //set the dialog to an alert with all information settings
        dialog = new Alert(Alert.AlertType.INFORMATION);
        // make the dialog resizeable
        dialog.setTitle("Spectrogram Zoom");
        // A single space replaces the alert's default header text with a blank one, so the header
        // area stays in place and the mouse-controls graphic shows without a heading.
        dialog.setHeaderText(" ");
        dialog.setResizable(true);
        setHeaderGraphic();
        // The controller must exist before open() is called, because open() hands it the view
        // model.
        controller = loadDialogContent();
        //set the owner of the view
        dialog.initOwner(dialogOwner);
    }

    /**
     * Builds a row of labels for the zoom, scroll and pan gestures. It replaces the alert's
     * default information icon as the header graphic.
     */
    private void setHeaderGraphic() {
        FontAwesomeIconView zoomIcon = new FontAwesomeIconView(FontAwesomeIcon.ARROWS_V);
        FontAwesomeIconView scrollIcon = new FontAwesomeIconView(FontAwesomeIcon.ARROWS_H);
        FontAwesomeIconView panIcon = new FontAwesomeIconView(FontAwesomeIcon.HAND_GRAB_ALT);

        Label mouseControlsLabel = new Label("Mouse Controls: ");
        Label zoom = new Label("ZOOM");
        zoom.setGraphic(zoomIcon);
        Label scroll = new Label("SCROLL");
        scroll.setGraphic(scrollIcon);
        Label pan = new Label("PAN");
        pan.setGraphic(panIcon);

        HBox icons = new HBox(mouseControlsLabel, zoom, scroll, pan);

        double spacing = 25.0;
        icons.setSpacing(spacing);
        icons.setAlignment(Pos.CENTER_LEFT);

        dialog.setGraphic(icons);
    }

    /**
     * The FXML is found relative to this class. The controller comes from the loader, so the FXML
     * must declare SpectrogramZoomDialogViewController as its controller.
     */
    private SpectrogramZoomDialogViewController loadDialogContent() {
        final FXMLLoader loader = new FXMLLoader();
        final Node parent = FXMLLoaders.load(loader, getClass());
        dialog.getDialogPane().setContent(parent);
        final SpectrogramZoomDialogViewController loadedController = loader.getController();
        return loadedController;
    }

    /**
     * Method used to display and set the contents of the view.
     *
     * @param viewModel The data needed to fill and display the view with info.
     */
    public void open(@Nonnull final SpectrogramZoomDialogViewModel viewModel) {
        // The view model is set before showing, so the image and legends are already filled when
        // the dialog first appears.
        controller.setViewModel(viewModel);
        // This blocks until the user closes the dialog. As with any JavaFX showAndWait, it must
        // run on the FX application thread.
        dialog.showAndWait();
    }
}
