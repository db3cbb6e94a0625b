/*
 * Pairs one classifier plugin with one classifier system, so the same classifier can run under
 * several systems. Classification is passed to the classifier and its result is wrapped read-only,
 * while the display text comes from the system's short name.
 */
package ch.wsl.batscope4.sequencesview.processes.classifier.classify;

import ch.wsl.batscope4.api.classify.Classifier;
import ch.wsl.batscope4.api.classify.ClassifierResponse;
import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystem;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.sound.sampled.AudioInputStream;

/**
 * This class defines the pairing of a {@link Classifier} classification method and
 * a {@link ClassifierSystem}.
 * <p>
 * A classifier can be used with different classifier system.
 */
public final class SequenceClassifier {

    private final Classifier classifier;
    private final ClassifierSystem classifierSystem;

    public SequenceClassifier(@Nonnull final Classifier classifier,
                              @Nonnull final ClassifierSystem classifierSystem) {
        this.classifier = classifier;
        this.classifierSystem = classifierSystem;
    }

    public ClassifierSystem getClassifierSystem() {
        return classifierSystem;
    }

    public List<ClassifierResponse> classify(@Nonnull final Map<String, Double> features,
                                             @Nonnull final AudioInputStream audioInputStream) {
        // Features keyed by name and the audio stream go to the classifier unchanged. The returned
        // view blocks changes by callers but still reflects later changes the classifier makes to
        // its own list.
        return Collections.unmodifiableList(classifier.classify(features, audioInputStream));
    }

    @Override
    public String toString() {
        // Uses the system's short name rather than the classifier's, so two pairings that share
        // one classifier display differently.
        return classifierSystem.getClassifierShortName();
    }
}
