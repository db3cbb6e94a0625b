/*
 * A button whose graphic comes from an FXML file loaded with this instance as its root, with two
 * glyph views and a text label injected from that file. Each accessor forwards to one of those
 * injected nodes. The FXML must therefore be loaded in the constructor before any accessor is
 * used, because the injected fields stay null until loading finishes.
 */
package ch.wsl.batscope4.util.gui.icons;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.text.Font;

import javax.annotation.Nonnull;

import org.drombler.commons.fx.fxml.FXMLLoaders;

/**
 * A button with two FontAwesomeIconViews and a Label
 */
public final class FontAwesomeDoubleIconButton extends Button {

    /**
     * Filled in by FXMLLoaders.loadRoot from the element with the matching fx:id; null until the
     * constructor has loaded the FXML.
     */
    @FXML
    private FontAwesomeIconView firstFontAwesomeIconView;
    @FXML
    private FontAwesomeIconView secondFontAwesomeIconView;
    @FXML
    private Label iconTextLabel;

    public FontAwesomeDoubleIconButton() {
        loadFXML();
        // Turns off mnemonic parsing so an underscore in the button text is shown literally
        // instead of marking a keyboard shortcut.
        setMnemonicParsing(false);
    }

    private void loadFXML() {
        FXMLLoaders.loadRoot(this);
    }

    public final String getFirstGlyphName() {
        return firstFontAwesomeIconView.getGlyphName();
    }

    public final void setFirstGlyphName(@Nonnull final String glyphName) {
        firstFontAwesomeIconView.setGlyphName(glyphName);
    }

    public final String getSecondGlyphName() {
        return secondFontAwesomeIconView.getGlyphName();
    }

    public final void setSecondGlyphName(@Nonnull final String glyphName) {
        secondFontAwesomeIconView.setGlyphName(glyphName);
    }
    
    /**
     * Builds a new tooltip on every call, in 12-point Arial, wrapping at a preferred width of 100,
     * and replaces any earlier tooltip.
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

    /**
     * Writes to the injected label, not to the Button's own text property.
     */
    public final void setIconText(@Nonnull final String text) {
        iconTextLabel.setText(text);
    }

}
