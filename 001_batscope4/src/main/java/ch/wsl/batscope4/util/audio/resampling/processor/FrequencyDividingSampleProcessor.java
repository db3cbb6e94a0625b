/*
 * Returns each sample's magnitude with a sign that starts negative and flips after every divby
 * rising zero crossings, where a crossing is a negative sample followed by a positive one.
 */
package ch.wsl.batscope4.util.audio.resampling.processor;

public class FrequencyDividingSampleProcessor implements SampleProcessor {
    private final int divby;
    private long previousSample;

    private int zeroCrossings;
    private long sign;

    public FrequencyDividingSampleProcessor(final int divby) {
        if (divby <= 1) {
            throw new IllegalArgumentException("divby must be greater than 1");
        }
        this.divby = divby;
        sign = -1;
    }

    @Override
    public long processSample(final long sample) {
        // A sample of exactly zero is never counted as a crossing because both comparisons are
        // strict.
        if (previousSample < 0 && sample > 0) {
            zeroCrossings++;

            if (zeroCrossings % divby == 0) {
                sign = -sign;
                zeroCrossings = 0;
            }
        }

        previousSample = sample;
        return sign * Math.abs(sample);
    }
}
