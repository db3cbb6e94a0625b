/*
 * Immutable value holder for one spectrogram cell: its time slot and frequency slot indexes and
 * the value stored there.
 */
package ch.wsl.batscope4.api.spectrogram;

/**
 * A cell of the spectrogram matrix (x is the time slot, y the frequency slot) with its value.
 */
public final class SpectrogramCoordinates {

    public final int x;
    public final int y;
    public final double value;

    public SpectrogramCoordinates(int x, int y, double value) {
        this.x = x;
        this.y = y;
        this.value = value;
    }
}
