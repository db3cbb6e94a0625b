/*
 * Shows one cutter system's parameters in a modal information dialog owned by a given window. The
 * FXML content and its controller are loaded once in the constructor. Each open call sets the
 * header to the system's name, passes the system to the controller and blocks until the dialog is
 * closed.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.processing.cutter;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.stage.Window;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class CutterSystemDialogView {

    private final    CutterSystemDialogViewController controller;

    private final    Alert                            dialog = new Alert(Alert.AlertType.INFORMATION);

    public CutterSystemDialogView(@Nonnull final Window dialogOwner) {
        dialog.setTitle("Cutter Information");
        dialog.setGraphic(new FontAwesomeIconView(FontAwesomeIcon.INFO_CIRCLE));
        this.controller = loadDialogContent();

        // The owner has to be set before the dialog is first shown, which happens later in open.
        dialog.initOwner(dialogOwner);
    }


    private CutterSystemDialogViewController loadDialogContent() {
        final FXMLLoader loader = new FXMLLoader();

        final Node node = FXMLLoaders.load(loader, getClass());
        dialog.getDialogPane().setContent(node);

        return (CutterSystemDialogViewController) loader.getController();
    }

    public void open(@Nonnull final CutterSystem viewModel) {
        dialog.setHeaderText(viewModel.getName());
        controller.setViewModel(viewModel);
        dialog.showAndWait();
    }

}
