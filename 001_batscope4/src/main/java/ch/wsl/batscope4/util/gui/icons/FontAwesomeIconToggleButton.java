/*
 * A toggle button whose label text and glyph follow its selected state. Four string properties
 * hold the text and glyph for each state, and bindings created after the FXML load choose between
 * them. The setters only change those properties, so a change shows at once if it belongs to the
 * current state, without touching the label or the icon. The label's text and the icon's glyph
 * name are bound, so they cannot be set directly; JavaFX rejects a set on a bound property.
 */
package ch.wsl.batscope4.util.gui.icons;

import ch.wsl.batscope4.util.bindings.StringBindings;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.text.Font;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

/**
 * A ToggleButton with a FontAwesomeView next to a Label where the text and
 * the glyph change depending on whether the toggle button is selected.
 */
public final class FontAwesomeIconToggleButton extends ToggleButton {

    /**
     * Defaults: both states use the ANCHOR glyph, with the texts SELECTED and UNSELECTED, until
     * callers set their own.
     */
    private final StringProperty selectedNameProperty = new SimpleStringProperty("ANCHOR");
    private final StringProperty selectedTextProperty = new SimpleStringProperty("SELECTED");
    private final StringProperty unselectedNameProperty = new SimpleStringProperty("ANCHOR");
    private final StringProperty unselectedTextProperty = new SimpleStringProperty("UNSELECTED");

    @FXML
    private FontAwesomeIconView awesomeIconView;
    @FXML
    private Label iconTextLabel;

    public FontAwesomeIconToggleButton() {
        loadFXML();
        // The order matters: bind() reads the injected label and icon view, which exist only after
        // loadFXML.
        bind();
    }

    private void loadFXML() {
        FXMLLoaders.loadRoot(this);
    }

    private void bind() {
        final BooleanProperty sel = selectedProperty();
        // The selected-state property is passed first, so the label shows the selected text while
        // the button is selected and the unselected text otherwise; the glyph on the next line
        // follows the same rule.
        iconTextLabel.textProperty().bind(StringBindings.conditional(sel, selectedTextProperty, unselectedTextProperty));
        awesomeIconView.glyphNameProperty().bind(StringBindings.conditional(sel, selectedNameProperty, unselectedNameProperty));
    }

    public final String getSelectedText() {
        return selectedTextProperty.get();
    }

    public final void setSelectedText(@Nonnull final String selectedText) {
        selectedTextProperty.set(selectedText);
    }

    public final String getUnselectedText() {
        return unselectedTextProperty.get();
    }

    /**
     * Builds a new 12-point Arial tooltip that wraps at width 100 on every call and replaces any
     * earlier one.
     */
    public final void setTip(@Nonnull final String Tip) {
        Font ttFont = new Font("Arial", 12);
        Tooltip tt = new Tooltip();
        tt.setFont(ttFont);
        tt.setPrefWidth(100);  
        tt.setWrapText(true);
        tt.setText(Tip);
        this.setTooltip(tt);
    }
    
    public final String getTip() {
        return "";
    }

    public final void setUnselectedText(@Nonnull final String unselectedText) {
        unselectedTextProperty.set(unselectedText);
    }

    public final String getSelectedGlyphName() {
        return selectedNameProperty.get();
    }

    public final void setSelectedGlyphName(@Nonnull final String selectedName) {
        selectedNameProperty.set(selectedName);
    }

    public final String getUnselectedGlyphName() {
        return unselectedNameProperty.get();
    }

    public final void setUnselectedGlyphName(@Nonnull final String unselectedName) {
        unselectedNameProperty.set(unselectedName);
    }

    public final double getPrefLabelWidth() {
        return iconTextLabel.getPrefWidth();
    }

    /**
     * Sets only the label's preferred width. For example, a width that fits the longer of the two
     * texts stops the button from resizing when it toggles.
     */
    public final void setPrefLabelWidth(final double prefLabelWidth) {
        iconTextLabel.setPrefWidth(prefLabelWidth);
    }

}
