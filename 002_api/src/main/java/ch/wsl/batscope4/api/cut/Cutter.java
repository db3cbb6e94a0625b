package ch.wsl.batscope4.api.cut;

import ch.wsl.batscope4.api.PluginExtension;

import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioInputStream;

/**
 * A cutter plugin that splits an audio stream into call frames. init and cleanup do nothing by
 * default, so only cut and getParameters must be written.
 */
public interface Cutter extends PluginExtension {

    /**
     * Initialize the cutter. This method is called after the cutter is instantiated.
     */
    default void init() {}

    /**
     * Get the list of CallFrames for an audio stream
     *
     * @return the list of call frames
     */
    List<CallFrame> cut(AudioInputStream audioInputStream);

    /**
     * Get the parameters required for the cutting.
     *
     * @return a map of parameter names and their values
     */
    Map<String, String> getParameters();

    /**
     * Cleanup all ressources, if any. This method is called after cutting when the cutter is not used anymore.
     * All ressources such as file handles or external processes should be closed.
     */
    default void cleanup() {}
}
