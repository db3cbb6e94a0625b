package ch.wsl.batscope4.util.audio.resampling.processor;

/**
 * Processes a stream of samples one sample at a time.
 */
public interface SampleProcessor {
    /**
     * Called once per sample in stream order; implementations keep state between calls.
     */
    public long processSample(long input);
}
