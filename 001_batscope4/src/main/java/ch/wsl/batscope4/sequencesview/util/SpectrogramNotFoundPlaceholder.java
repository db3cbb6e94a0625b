/*
 * Fixed placeholder for a missing spectrogram: an image glyph above "Spectrogram not found."
 */
package ch.wsl.batscope4.sequencesview.util;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;

public final class SpectrogramNotFoundPlaceholder extends FileNotFoundPlaceholder {
    public SpectrogramNotFoundPlaceholder() {
        super(FontAwesomeIcon.IMAGE, "Spectrogram not found.");
    }
}
