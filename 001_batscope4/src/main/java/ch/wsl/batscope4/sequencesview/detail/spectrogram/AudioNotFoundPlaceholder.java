/*
 * File-not-found placeholder with an audio file icon and the fixed message "Audio not found."
 */
package ch.wsl.batscope4.sequencesview.detail.spectrogram;

import ch.wsl.batscope4.sequencesview.util.FileNotFoundPlaceholder;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;

final class AudioNotFoundPlaceholder extends FileNotFoundPlaceholder {

    AudioNotFoundPlaceholder() {
        super(FontAwesomeIcon.FILE_AUDIO_ALT, "Audio not found.");
    }
}
