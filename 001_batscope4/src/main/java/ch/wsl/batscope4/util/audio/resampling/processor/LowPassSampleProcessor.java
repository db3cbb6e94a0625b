/*
 * Builds integer FIR weights for a Blackman-windowed sinc low-pass filter, scaled by 2^10 and
 * floored, and hands them to the FIR base class, which divides each product back down by 2^10.
 */
package ch.wsl.batscope4.util.audio.resampling.processor;

public class LowPassSampleProcessor extends FIRSampleProcessor {

    public LowPassSampleProcessor(final float cutOffFrequencyHz, final float samplingFrequency, final int order) {
        super(generateWeights(cutOffFrequencyHz, samplingFrequency, order));
    }

    private static long[] generateWeights(final float cutOffFrequencyHz, final float samplingFrequency, final int order) {
        final long[] weights = new long[order];

        //this is a normalized frequency.
        final double normalizedTransitionFrequency = cutOffFrequencyHz / samplingFrequency;
        final int lastIndex = order - 1;

        for (int n = 0; n < weights.length; n++) {
            // Tap offset from the window centre times pi; for order 5 the centre is 2, so tap 0
            // gets -2pi.
            final double sincPreCalc = Math.PI * (n - (lastIndex / 2.0));
            // For an odd order the centre tap would divide by zero, so it takes the sinc limit
            // 2·fc/fs instead.
            final double sincWeight = (lastIndex / 2 == n) && (lastIndex % 2 == 0) ?
                    normalizedTransitionFrequency * 2 :
                    Math.sin(normalizedTransitionFrequency * 2 * sincPreCalc) / sincPreCalc;

            final double blackmanPreCalc = (2 * Math.PI * n) / (double) (lastIndex);
            final double blackmanWindowWeight = (0.42 - (0.5 * Math.cos(blackmanPreCalc)) + (0.08 * Math.cos(2 * blackmanPreCalc)));

            weights[n] = (long) Math.floor(sincWeight * blackmanWindowWeight * (1 << 10));
        }

        return weights;
    }
}
