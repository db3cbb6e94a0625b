/*
 * Shows a JavaFX information Alert describing one upload system. The FXML content and its
 * controller are loaded once, when the view is constructed. open sets the system's name as the
 * header and passes the system to the controller, which fills the property sheet. It then waits
 * until the dialog closes.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.processing.upload;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.stage.Window;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class UploadSystemDialogView {
    private final UploadSystemDialogViewController controller;
    private final Alert dialog;

    public UploadSystemDialogView(@Nonnull final Window dialogOwner) {
        this.dialog = new Alert(Alert.AlertType.INFORMATION);
        dialog.setTitle("Upload System Information");
        dialog.setGraphic(new FontAwesomeIconView(FontAwesomeIcon.INFO_CIRCLE));
        // Loading here, before any call to open, guarantees that the controller field is set when
        // open uses it.
        this.controller = loadDialogContent();
        dialog.initOwner(dialogOwner);
    }

    /**
     * Loads the FXML resource found relative to this class and installs its root in the dialog
     * pane. It returns the controller created by that same loader.
     */
    private UploadSystemDialogViewController loadDialogContent() {
        FXMLLoader loader = new FXMLLoader();
        Node node = FXMLLoaders.load(loader, getClass());
        dialog.getDialogPane().setContent(node);
        return loader.getController();
    }

    public void open(@Nonnull final UploadSystem viewModel) {
        dialog.setHeaderText(viewModel.getName());
        controller.setViewModel(viewModel);
        dialog.showAndWait();
    }
}
