/*
 * A button with one glyph view and one text label, both taken from an FXML file loaded with this
 * instance as its root. The glyph and text accessors forward to those injected nodes. The label is
 * bound so that it takes layout space only when it has text, which lets the button shrink to the
 * icon alone.
 */
package ch.wsl.batscope4.util.gui.icons;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.text.Font;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

public final class FontAwesomeIconButton extends Button {

    @FXML
    private FontAwesomeIconView fontAwesomeIconView;
    @FXML
    private Label iconTextLabel;

    public FontAwesomeIconButton() {
        loadFXML();
        setMnemonicParsing(false);
        // The label is managed only when its text is non-null and non-empty, so an empty label
        // leaves no gap beside the icon. This must run after loadFXML, because the label is only
        // injected there.
        iconTextLabel.managedProperty().bind(Bindings.createBooleanBinding(() -> (getIconText() != null && !"".equals(getIconText())), iconTextLabel.textProperty()));
    }

    private void loadFXML() {
        FXMLLoaders.loadRoot(this);
    }

    public final String getGlyphName() {
        return fontAwesomeIconView.getGlyphName();
    }

    public final void setGlyphName(@Nonnull final String glyphName) {
        fontAwesomeIconView.setGlyphName(glyphName);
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

    public final String getIconText() {
        return iconTextLabel.getText();
    }

    public final void setIconText(@Nonnull final String text) {
        iconTextLabel.setText(text);
    }

    /**
     * Returns the injected view itself, so callers can style it or bind more than the glyph name.
     */
    public final FontAwesomeIconView getIconView() {
        return fontAwesomeIconView;
    }

}
