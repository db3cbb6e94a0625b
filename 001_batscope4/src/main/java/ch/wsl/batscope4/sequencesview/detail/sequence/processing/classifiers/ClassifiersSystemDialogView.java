/*
 * Shows the parameters of a group of classifier systems in a modal information dialog owned by a
 * given window. The constructor builds the alert and loads its FXML content once, keeping the
 * controller; each open call passes the systems to that controller and blocks until the user
 * closes the dialog.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.processing.classifiers;

import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystem;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.stage.Window;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class ClassifiersSystemDialogView {

    private final    ClassifiersSystemDialogViewController controller;

    private final    Alert                                 dialog = new Alert(Alert.AlertType.INFORMATION);

    public ClassifiersSystemDialogView(@Nonnull final Window dialogOwner) {
        dialog.setTitle("Classifiers Information");
        dialog.setGraphic(new FontAwesomeIconView(FontAwesomeIcon.INFO_CIRCLE));
        // The controller exists only after the FXML has been loaded, so it is fetched here and
        // reused for every open call.
        this.controller = loadDialogContent();

        dialog.initOwner(dialogOwner);
    }

    private ClassifiersSystemDialogViewController loadDialogContent() {
        final FXMLLoader loader = new FXMLLoader();

        final Node node = FXMLLoaders.load(loader, getClass());
        dialog.getDialogPane().setContent(node);

        return (ClassifiersSystemDialogViewController) loader.getController();
    }

    public void open(@Nonnull final Iterable<ClassifierSystem> viewModel) {
        dialog.setHeaderText("Classifiers");
        controller.setViewModel(viewModel);
        dialog.showAndWait();
    }

}
