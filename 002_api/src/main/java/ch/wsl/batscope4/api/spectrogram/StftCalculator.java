/*
 * Reads an audio stream window by window and turns each window into squared FFT magnitudes. The
 * constructor sizes every buffer from the stream's frame size and the STFT settings. Each
 * calculateNext call keeps the overlap from the previous window, reads one hop of new bytes,
 * applies a Blackman window, centres the samples in a zero-padded FFT buffer and returns fftSize /
 * 2 power values in a reused array. The read buffer and atBeginning carry state from call to call,
 * so the calls must be sequential on one instance, and maximumEnergy keeps the largest power
 * returned so far.
 */
package ch.wsl.batscope4.api.spectrogram;

import ch.wsl.batscope4.api.util.BSAudioStream;
import ch.wsl.batscope4.api.util.STFTSettings;

import java.io.IOException;
import java.util.Arrays;
import java.util.stream.IntStream;

import javax.annotation.Nonnull;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

import org.jtransforms.fft.DoubleFFT_1D;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calculator for Short Time Fourier Transform.
 */
public final class StftCalculator {

    private static final Logger logger = LoggerFactory.getLogger(StftCalculator.class);
    private final AudioFormat audioFormat;
    private final AudioInputStream audioInputStream;
    private final DoubleFFT_1D fft;
    private final double[] fftBuff;
    private final int fftSize;
    private final int frameSize;
    private final int hopSize;
    private final double[] magBuff;
    private final byte[] readBuffer;
    private final double[] wavBuff;
    private final double[] filterWindow;
    private final int windowSize;

    private boolean atBeginning = true;
    private double maximumEnergy;

    StftCalculator(@Nonnull AudioInputStream audioFileInputStream, @Nonnull STFTSettings stftSettings) {
        audioInputStream = audioFileInputStream;
        audioFormat = audioInputStream.getFormat();

        frameSize = audioFormat.getFrameSize();
        fftSize = stftSettings.getFftSize();
        windowSize = stftSettings.getWindowSize();
        hopSize = stftSettings.getHopSize();
        fft = new DoubleFFT_1D(fftSize);
        wavBuff = new double[windowSize];
        fftBuff = new double[fftSize];
        magBuff = new double[fftSize / 2];
        readBuffer = new byte[windowSize * frameSize];
        filterWindow = createBlackManWindow(windowSize);
    }

    /**
     * Blackman coefficients divided by WindowSize rather than WindowSize - 1, so the first weight
     * is 0.42 - 0.5 + 0.08 = 0.
     */
    private static double[] createBlackManWindow(int WindowSize) {
        return IntStream.range(0, WindowSize)
                .mapToDouble(i -> 0.42 - 0.5 * Math.cos(2 * Math.PI * i / WindowSize) + 0.08 * Math.cos(4 * Math.PI * i / WindowSize))
                .toArray();
    }

    /**
     * Get the number of FFT windows in the spectrogram.
     *
     * @return the number of columns in the spectrogram.
     */
    public int getLength() {
        long numberOfSamples = getNumberOfSamples();
        // For example, 10000 samples with window 512 and hop 256 give 9488 / 256 = 37, plus 1, so
        // 38 columns. With fewer samples than one window, the division truncates toward zero, so
        // 100 samples give -412 / 256 = -1, plus 1, so 0 columns.
        return (int) ((numberOfSamples - windowSize) / hopSize) + 1;
    }

    int getNumberOfSamples() {
        return (int) audioInputStream.getFrameLength();
    }

    /**
     * Get half the size of the FFT.
     *
     * @return the number of rows in the spectrogram.
     */
    int getWidth() {
        return fftSize / 2;
    }

    /**
     * @return the sampling rate in Hertz.
     */
    public float getSampleRate() {
        return audioFormat.getSampleRate();
    }

    double[] calculateNext() throws IOException {
        // Overlap bytes are kept from the previous window, and hop bytes are newly read from the
        // stream.
        int nOverlapBytes = (windowSize - hopSize) * frameSize;
        int nHopBytes = hopSize * frameSize;
        int bytesRead;

        if (atBeginning) {
            bytesRead = audioInputStream.read(readBuffer, 0, windowSize * frameSize);
        } else {
            // System.arraycopy handles an overlapping source and destination in the same array as
            // if it copied through a temporary buffer.
            System.arraycopy(readBuffer, nHopBytes, readBuffer, 0, nOverlapBytes);
            bytesRead = audioInputStream.read(readBuffer, nOverlapBytes, nHopBytes);
        }
        // handle end of stream. Start padding with zeros.
        if (bytesRead < 0) {
            bytesRead = 0;
        }
        // pad with zeros
        for (; bytesRead < nHopBytes - nOverlapBytes; bytesRead++) {
            readBuffer[bytesRead + nOverlapBytes] = 0;
        }
        // Converts the whole read buffer into samples according to the stream's audio format.
        BSAudioStream.bytes2doubles(readBuffer, wavBuff, audioFormat);
        // apply filter window
        Arrays.setAll(wavBuff, i -> filterWindow[i] * wavBuff[i]);

        // Centres the window in the FFT buffer. For example, fftSize 1024 with window 512 leaves
        // 256 zeros on each side.
        int zeroSize = (fftSize - windowSize) / 2;
        for (int i = 0; i < fftSize; i++) {
            fftBuff[i] = (i >= zeroSize && i < zeroSize + windowSize) ? wavBuff[i - zeroSize] : 0;
        }

        // The transform works in place, leaving real and imaginary parts interleaved in pairs that
        // the loop below reads.
        fft.realForward(fftBuff);

        // The maximum is never reset, so it covers every frame computed so far.
        for (int i = 0; i < magBuff.length; i++) {
            magBuff[i] = fftBuff[2 * i] * fftBuff[2 * i] + fftBuff[2 * i + 1] * fftBuff[2 * i + 1];
            if (maximumEnergy < magBuff[i]) {
                maximumEnergy = magBuff[i];
            }
        }

        // Cleared after the first call so that later calls shift the overlap instead of reading a
        // full window.
        atBeginning = false;
        return magBuff;
    }

    double getMaximumEnergy() {
        return maximumEnergy;
    }
}
