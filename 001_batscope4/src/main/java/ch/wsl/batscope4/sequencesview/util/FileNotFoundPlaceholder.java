/*
 * Builds a small JavaFX placeholder for a file that cannot be shown: a centred vertical box with a
 * white one-pixel border, inset by 5, holding a Font Awesome glyph above a text label.
 */
package ch.wsl.batscope4.sequencesview.util;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

public class FileNotFoundPlaceholder {
    private static final String CSS_LAYOUT = "-fx-border-color: white;-fx-border-insets: 5;-fx-border-width: 1;-fx-border-style: solid;";
    private static final int GLYPH_SIZE = 25;

    private final VBox vBox = new VBox();

    public FileNotFoundPlaceholder(@Nonnull final FontAwesomeIcon icon, @Nonnull final String text) {
        vBox.setSpacing(5);
        vBox.setAlignment(Pos.CENTER);
        vBox.setStyle(CSS_LAYOUT);
        FontAwesomeIconView imageIcon = new FontAwesomeIconView(icon);
        imageIcon.setGlyphSize(GLYPH_SIZE);
        Label fileNotFoundLabel = new Label(text);
        // The glyph goes first in the child list, so it sits above the label.
        vBox.getChildren().setAll(new Node[]{imageIcon, fileNotFoundLabel});
    }

    public final VBox getVBox() {
        // Returns the same box on every call. A JavaFX node has only one parent at a time, so each
        // visible placeholder needs its own instance.
        return vBox;
    }
}
