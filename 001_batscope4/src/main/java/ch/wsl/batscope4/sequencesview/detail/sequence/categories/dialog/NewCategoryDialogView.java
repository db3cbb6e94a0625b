/*
 * Builds a JavaFX dialog whose content comes from FXML and whose result is the view model, given
 * only when Create is pressed. The constructor loads the content and keeps its FXML controller.
 * open then wires a view model into that controller and into the Create button, and waits in
 * showAndWait.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.categories.dialog;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogPane;
import javafx.stage.Window;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class NewCategoryDialogView {

    private final NewCategoryDialogViewController controller;
    private final ButtonType createButtonType = new ButtonType("Create", ButtonBar.ButtonData.APPLY);

    private final Dialog<NewCategoryDialogViewModel> dialog = new Dialog<>();

    NewCategoryDialogView(@Nonnull final Window dialogOwner) {
        dialog.setTitle("Create new Category");
        dialog.setHeaderText("Please enter the name of the new category.");
        dialog.setGraphic(new FontAwesomeIconView(FontAwesomeIcon.FILE_ALT));

        // The controller is kept so that open can give it the view model and the result converter
        // can return that model back.
        controller = loadDialogContent();

        dialog.initOwner(dialogOwner);

        initButtonTypes();
        initResultConverter();
    }

    private NewCategoryDialogViewController loadDialogContent() {
        final FXMLLoader loader = new FXMLLoader();

        Node node = FXMLLoaders.load(loader, getClass());

        dialog.getDialogPane().setContent(node);

        return loader.getController();
    }

    private void initButtonTypes() {
        DialogPane pane = dialog.getDialogPane();
        pane.getButtonTypes().addAll(createButtonType, ButtonType.CANCEL);
    }

    private void initResultConverter() {
        dialog.setResultConverter(dialogButton -> {
            // Compares by identity with this instance's own Create button type. Any other button,
            // including Cancel, yields null, which showAndWait turns into an empty Optional.
            if (dialogButton == createButtonType) {
                return controller.getViewModel();
            }
            return null;
        });
    }

    public Optional<NewCategoryDialogViewModel> open(@Nonnull final NewCategoryDialogViewModel viewModel) {
        Node createButton = dialog.getDialogPane().lookupButton(createButtonType);
        // Create stays disabled while the entered name is invalid, so it can only be pressed with
        // a name the validator accepts.
        createButton.disableProperty().bind(Bindings.not(viewModel.categoryValidObservable()));

        // Binds the text field and status label to this model; the result converter later returns
        // this same object.
        controller.setViewModel(viewModel);

        return dialog.showAndWait();
    }
}
