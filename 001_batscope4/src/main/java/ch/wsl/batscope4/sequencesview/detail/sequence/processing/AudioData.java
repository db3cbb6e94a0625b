/*
 * Immutable holder of a sample rate and a sample count that derives the recording's duration and
 * the highest frequency it can represent.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.processing;

import javax.annotation.Nonnull;

public final class AudioData {
    private static final double HZ_TO_KHZ_FACTOR = 1000;
    private static final double MAX_FREQ_DIVISOR = 2.0;

    private final Integer sampleRate;
    private final Integer samplesCount;

    public AudioData(@Nonnull final Integer sampleRate, @Nonnull final Integer samplesCount) {
        this.sampleRate = sampleRate;
        this.samplesCount = samplesCount;
    }

    public double getDurationInSeconds() {
        // The cast to double avoids integer division: 44100 samples at 22050 Hz give 2.0 seconds,
        // not a truncated whole number.
        return (double) samplesCount / sampleRate;
    }

    public Integer getSampleRate() {
        return sampleRate;
    }

    public Integer getSamplesCount() {
        return samplesCount;
    }

    public double getMaxFrequencyInKiloHertz() {
        return maxFrequency() / HZ_TO_KHZ_FACTOR;
    }

    private double maxFrequency() {
        // Half the sample rate, the Nyquist limit: 384000 Hz gives 192000 Hz, which the public
        // method reports as 192.0 kHz.
        return sampleRate / MAX_FREQ_DIVISOR;
    }
}
