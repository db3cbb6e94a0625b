package ch.wsl.batscope4.api.classify;

import ch.wsl.batscope4.api.PluginExtension;

import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioInputStream;

/**
 * A classifier plugin. getParameters reports values as strings, but classify takes them as
 * doubles. init and cleanup do nothing by default, so implementations without resources need not
 * override them.
 */
public interface Classifier extends PluginExtension {

    String getClassifierName();

    String getClassifierShortName();

    /**
     * Get the name of the model used for classification.
     *
     * @return the model name
     */
    String getModelName();

    /**
     * Get the parameters required for the classification.
     *
     * @return a map of parameter names and their values
     */
    Map<String, String> getParameters();

    /**
     * Initialize the classifier. This method is called after the classifier is instantiated.
     */
    default void init() {}

    /**
     * Cleanup all ressources, if any. This method is called after classification when the classifier is not used anymore.
     * All ressources such as file handles or external processes should be closed.
     */
    default void cleanup() {}

    /**
     * Classify a sequence.
     *
     * @param parameters The parameters to be used for classification (@see {@link Classifier#getParameters()})
     * @param audioInputStream The audio stream
     * @return a list with all valid classifier responses
     */
    List<ClassifierResponse> classify(Map<String, Double> parameters, AudioInputStream audioInputStream);
}
