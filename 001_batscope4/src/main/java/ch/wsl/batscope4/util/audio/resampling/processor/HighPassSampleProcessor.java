package ch.wsl.batscope4.util.audio.resampling.processor;

/**
 * Implements a high passing filter, this filter will be of constant gain
 * for a frequency above the cutoff frequency.
 * <p>
 * This filter is based on the low passing sample processor inverted in
 * the time domain.
 * </p>
 */
public class HighPassSampleProcessor extends FIRSampleProcessor {

    private LowPassSampleProcessor lowPassSampleProcessor;

    /**
     * The order should be odd to have a certain input delay such that we can subtract properly,
     * otherwise we lose a continuum of outputs, and it is not quite a high pass filter, its
     * the limit of high passing as the order goes to infinity.
     */
    public HighPassSampleProcessor(final float cutOffFrequencyHz, final float samplingFrequency, final int order) {
        super(generateWeights(order));
        // Checked after super() because that call must come first; with an even order
        // generateWeights returns all zeros.
        if (order % 2 == 0) {
            throw new IllegalArgumentException("order has to be odd, for this filter to work correctly.");
        }

        lowPassSampleProcessor = new LowPassSampleProcessor(cutOffFrequencyHz, samplingFrequency, order);
    }

    private static long[] generateWeights(int order) {
        final long[] weights = new long[order];
        final int lastIndex = order - 1;

        // since we want to subtract the input delayed signal, with no other output delay, we get a simple filter in the time domain.
        for (int n = 0; n < weights.length; n++) {
            // A single unit weight (1 << 10) at the centre tap makes a pure delay of (order - 1) /
            // 2 samples, e.g. 2 samples for order 5, which matches the delay of the symmetric
            // low-pass.
            weights[n] = lastIndex / 2 == n && lastIndex % 2 == 0 ? 1 << 10 : 0;
        }

        return weights;
    }

    @Override
    public long processSample(final long newSample) {
        // Delayed input minus its low-passed copy leaves the part above the cutoff.
        return super.processSample(newSample) - lowPassSampleProcessor.processSample(newSample);
    }
}
