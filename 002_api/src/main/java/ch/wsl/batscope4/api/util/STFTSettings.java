/*
 * Holds three STFT sizes fixed at construction. The constructor rejects a hop larger than the
 * window or an FFT smaller than the window, and equal values pass, as in (1024, 1024, 1024).
 */
package ch.wsl.batscope4.api.util;

/**
 * Immutable configuration settings for Short-Time Fourier Transform units
 */
public class STFTSettings {
    private final int fftSize;
    private final int windowSize;
    private final int hopSize;

    public STFTSettings(final int fftSize, final int windowSize, final int hopSize) {
        this.fftSize = fftSize;
        this.windowSize = windowSize;
        this.hopSize = hopSize;

        // Validate
        if (hopSize > windowSize || fftSize < windowSize) {
            // The fields are assigned before this check so the message shows the real values.
            // Settings of (512, 1024, 256) fail here because the FFT is smaller than the window.
            // toString is final, so no subclass override runs during construction.
            throw new IllegalArgumentException("Invalid STFT settings: " + toString());
        }
    }

    public int getFftSize() {
        return fftSize;
    }

    public int getWindowSize() {
        return windowSize;
    }

    public int getHopSize() {
        return hopSize;
    }

    @Override
    public final String toString() {
        return "STFTSettings{" +
                "fftSize=" + fftSize +
                ", windowSize=" + windowSize +
                ", hopSize=" + hopSize +
                '}';
    }
}
