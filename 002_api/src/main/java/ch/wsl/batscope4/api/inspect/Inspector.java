package ch.wsl.batscope4.api.inspect;

import ch.wsl.batscope4.api.PluginExtension;

import java.util.Map;

import javax.sound.sampled.AudioInputStream;

/**
 * Interface for all inspectors.
 */
public interface Inspector extends PluginExtension {
    /**
     * Called before invoking {@link #inspect}.
     * There is no guarantee that this method will be called from the same thread as {@link #inspect}!
     */
    default void init() {
    }

    /**
     * Called after invoking {@link #inspect}.
     * There is no guarantee that this method will be called from the same thread as {@link #inspect}!
     */
    default void cleanup() {

    }

    /**
     * Analyze given spectrogram data
     *
     * @param spectrogramData           spectrogram magnitudes indexed as [time column][frequency row]
     * @param frequencyPerPixel         frequency pro pixel in kHz
     * @param timePerPixel              time pro pixel in ms
     * @param audioFileColumnDataBuffer audio stream belonging to the spectrogram
     * @return map with the actual values, if a call is determined bat species,  the species must be included in the names
     */
    Map<String, Double> inspect(final double[][] spectrogramData, final double
            frequencyPerPixel,
                                final double timePerPixel, final AudioInputStream audioFileColumnDataBuffer);

    /**
     * Return {@link Map} with all available parameters in the form
     * name -> current value
     *
     * @return {@link Map}&lt;{@link String}, {@link String}&gt;
     */
    Map<String, String> getParameters();
}
