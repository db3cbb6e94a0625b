/*
 * Placeholder put in the binned-features slot when a call has no trajectory values or no bins; it
 * shows a database icon.
 */
package ch.wsl.batscope4.callsview.detail.call.image;

import ch.wsl.batscope4.sequencesview.util.FileNotFoundPlaceholder;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;

final class BinnedSpectrogramNotFoundPlaceholder extends FileNotFoundPlaceholder {
    BinnedSpectrogramNotFoundPlaceholder() {
        super(FontAwesomeIcon.DATABASE, "Binned Spectrogram not created.");
    }
}
