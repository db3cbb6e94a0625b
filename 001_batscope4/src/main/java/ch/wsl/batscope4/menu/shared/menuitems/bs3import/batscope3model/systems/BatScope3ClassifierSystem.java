/*
 * Holds a classifier name paired with a classification system name and turns that pair into a
 * ClassifierSystem, translating both through BatScope3Utils. Equality and hashing use both
 * strings, so instances compare by value.
 */
package ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.systems;

import ch.wsl.batscope4.callsview.call.classification.system.ClassifierSystem;
import ch.wsl.batscope4.menu.shared.menuitems.bs3import.batscope3model.BatScope3Utils;

import java.util.HashMap;
import java.util.Objects;

import javax.annotation.Nonnull;

public final class BatScope3ClassifierSystem {
    private final String classificationSystem;
    private final String classifier;

    public BatScope3ClassifierSystem(@Nonnull final String classifier, @Nonnull final String classificationSystem) {
        this.classifier = classifier;
        this.classificationSystem = classificationSystem;
    }

    /**
     * The untranslated classificationSystem goes first, then the translated display name and the
     * classifier short name. The given modelName is passed through unchanged, and the last
     * argument is a new empty map.
     */
    public ClassifierSystem toClassifierSystem(@Nonnull final String modelName) {
        final String translatedName = BatScope3Utils.translateClassificationSystemWithClassifier(classificationSystem, classifier);
        final String translatedClassifierShortName = BatScope3Utils.translateClassifierToShortName(classifier);
        return new ClassifierSystem(classificationSystem, translatedName, translatedClassifierShortName, modelName, new HashMap<>(0));
    }

    public String getClassifier() {
        return classifier;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps the two methods consistent.
        return Objects.hash(classifier, classificationSystem);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        final BatScope3ClassifierSystem other = (BatScope3ClassifierSystem) obj;
        return Objects.equals(classifier, other.classifier) && Objects.equals(classificationSystem, other.classificationSystem);
    }
}
