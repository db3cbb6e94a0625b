/*
 * Placeholder put in the filtered spectrogram slot when the call has no filtered image; it shows
 * an image icon.
 */
package ch.wsl.batscope4.callsview.detail.call.image;

import ch.wsl.batscope4.sequencesview.util.FileNotFoundPlaceholder;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;

final class FilteredSpectrogramNotFoundPlaceholder extends FileNotFoundPlaceholder {
    FilteredSpectrogramNotFoundPlaceholder() {
        super(FontAwesomeIcon.IMAGE, "Filtered Spectrogram not found.");
    }
}
