/*
 * Static factory for a single-label HBox used where a process has no parameters to set.
 */
package ch.wsl.batscope4.util.gui.layout;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

/**
 * Builds HBoxes shared by several process argument views.
 */
public final class HBoxFactory {

    private HBoxFactory() {
    }

    /**
     * A new, left-aligned argument row on every call, telling that the process takes no
     * parameters.
     */
    public static HBox newNoParametersAvailableProcessArgumentHBox() {
        // A new box on every call, since a JavaFX node can have only one parent and each view
        // needs its own.
        final HBox hBox = new HBox();
        hBox.setAlignment(Pos.CENTER_LEFT);
        hBox.setSpacing(10);
        hBox.getChildren().add(new Label("No parameters available."));
        return hBox;
    }
}
