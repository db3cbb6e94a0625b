package ch.wsl.batscope4.lib.controller;

import javafx.fxml.FXML;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

/**
 * VBox layout manager abstract controller base class. Will be extended by controllers.
 *
 */
public abstract class VBoxController extends VBox {
    /**
     * VBox component as instantiated by the dependent class.
     */
    private final VBox vBox;

    /**
     * Controller vbox instance (FXML defined part of the dependent controller).
     */
    @FXML
    private VBox controllerVBox;

    /**
     * Protected constructor.
     *
     * @param vBox Vbox instance from the dependent component.
     */
    protected VBoxController(@Nonnull final VBox vBox) {
        // initialize() runs only after FXML loading has injected controllerVBox.
        this.vBox = vBox;
    }

    /**
     * Initializes this controller. Performs the following operations:
     *      Sets Vbox Priority to ALWAYS
     *      Adds the dependent VBox instance as child node to the Controller vbox
     */
    @FXML
    private void initialize() {
        VBox.setVgrow(vBox, Priority.ALWAYS);
        // setAll replaces any children declared in the FXML, so the container holds only the
        // dependent vBox.
        controllerVBox.getChildren().setAll(vBox);
    }
}
