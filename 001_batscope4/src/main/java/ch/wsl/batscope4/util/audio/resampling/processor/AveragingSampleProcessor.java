/*
 * Moving average over the last order samples, kept in a ring buffer that starts as all zeros, so
 * with order 4 a first sample of 8 returns 2.
 */
package ch.wsl.batscope4.util.audio.resampling.processor;

public class AveragingSampleProcessor implements SampleProcessor {

    private final int order;
    private final long[] values;
    private int valuesOffset;

    public AveragingSampleProcessor(final int order) {
        this.order = order;
        values = new long[order];
    }

    @Override
    public long processSample(final long newSample) {
        values[valuesOffset] = newSample;
        valuesOffset = (valuesOffset + 1) % order;

        long sum = 0;

        for (final long value : values) {
            sum += value;
        }

        // Integer division truncates toward zero.
        return sum / order;
    }
}
