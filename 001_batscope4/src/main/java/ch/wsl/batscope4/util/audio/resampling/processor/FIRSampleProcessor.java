package ch.wsl.batscope4.util.audio.resampling.processor;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Integer FIR filter whose weights are coefficients scaled by 2^10, so 1024 stands for 1.0.
 */
public class FIRSampleProcessor implements SampleProcessor {

    private final LinkedList<Long> values;
    private final long[] weights;

    /**
     * FIR filter per weight using a moving window of provided length.
     * The weights should be an array of integers, if the weights actually do
     * correspond to a floating point coefficient of a filter, this floating point
     * number should be a multiple of 2^-10, before an integer multiplication in the
     * resampling code. the weights, still in their coefficient form, should be
     * ordered so that they line up with the indices in the array.
     *
     * @param weights An array of integers that multiply each element to return the sample value.
     */
    public FIRSampleProcessor(final long[] weights) {
        this.weights = weights;
        values = new LinkedList<>();

        //initial values should be of zero
        for (int i = 0; i < weights.length; i++) {
            values.add(0L);
        }
    }


    @Override
    public long processSample(final long input) {
        addValue(input);
        return calc();
    }

    public void addValue(final long val) {
        // Keeps the window length equal to weights.length: the oldest value is dropped and the
        // newest appended, so index 0 always holds the oldest sample.
        values.removeFirst();
        values.addLast(val);
    }

    /**
     * Computes the output sample by multiplying each stored value with its weight and dividing by 2^10
     *
     * @return the output sample, already resampled.
     */
    public long calc() {
        long result = 0;
        final Iterator<Long> it = values.iterator();
        // weights[0] multiplies the oldest stored sample and the last weight the newest.
        for (int i = 0; i < weights.length && it.hasNext(); i++) {
            final long value = it.next();
            // Each product is scaled down on its own and truncated toward zero, e.g. value 3 with
            // weight 512 (0.5) gives 1536 / 1024 = 1.
            result += (value * weights[i]) / (1L << 10);
        }
        return result;
    }
}
