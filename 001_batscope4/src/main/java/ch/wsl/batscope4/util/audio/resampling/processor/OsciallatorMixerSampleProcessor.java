/*
 * Mixes each input sample with an internal sine oscillator whose phase advances one sample per
 * call and returns the truncated square root of their product.
 */
package ch.wsl.batscope4.util.audio.resampling.processor;

public class OsciallatorMixerSampleProcessor implements SampleProcessor {

    private final float amplitude;
    private final float samplesPerPeriod;

    private long sampleCounter;

    public OsciallatorMixerSampleProcessor(final float amplitude, final float frequency, final float sampleRate) {
        this.amplitude = amplitude;
        samplesPerPeriod = sampleRate / frequency;
    }

    @Override
    public long processSample(final long sample) {
        final double sinePos = ((double) sampleCounter) / samplesPerPeriod;
        final double sineValue = Math.sin(sinePos * (2 * Math.PI)) / 2.0;
        final long sineSample = (short) Math.floor(sineValue * ((double) amplitude));

        sampleCounter++;
        // If the product is negative, Math.sqrt gives NaN, which the long cast turns into 0.
        return (long) Math.sqrt(sample * sineSample);
    }

}
