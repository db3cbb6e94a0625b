/*
 * Holds one classifier set up with a model and a name-to-value parameter map, plus a database id
 * that is assigned after loading or inserting. Equality and hash code cover the name, classifier
 * names, model and parameters but not the id. So a freshly built instance with id 0 equals a
 * stored one with the same settings, and the repository relies on this to find the stored copy and
 * its id.
 */
package ch.wsl.batscope4.callsview.call.classification.system;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * This class represents a classifier system. A classifier system consists of a classifier with specific values for its parameters.
 */
public final class ClassifierSystem {

    private final String classifierName;

    private final String classifierShortName;

    private final String modelName;

    private final String name;

    /**
     * Filled by copying the constructor map, so later changes to the caller's map do not reach
     * this object; 20 is only the initial capacity.
     */
    private final Map<String, String> parameters = new HashMap<>(20);

    /**
     * Stays 0 until setId is called, either after an insert or when a database row is mapped.
     */
    private int id;

    public ClassifierSystem(@Nonnull final String name,
                            @Nonnull final String classifierName,
                            @Nonnull final String classifierShortName,
                            @Nonnull final String modelName,
                            @Nonnull final Map<String, String> params) {
        this.classifierName = classifierName;
        this.classifierShortName = classifierShortName;
        this.name = name;
        this.modelName = modelName;
        this.parameters.putAll(params);
    }

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public String getClassifierName() {
        return this.classifierName;
    }

    public String getClassifierShortName() {
        return this.classifierShortName;
    }

    public String getModel() {
        return this.modelName;
    }

    /**
     * A read-only view, so any attempt to modify the map through it throws
     * UnsupportedOperationException.
     */
    public Map<String, String> getParameters() {
        return Collections.unmodifiableMap(this.parameters);
    }

    @Override
    public int hashCode() {
        // Leaves out id so that the hash stays the same when setId runs after the object is
        // already in a hash-based collection such as a set or bimap.
        return Objects.hash(this.name, this.classifierName, this.classifierShortName, this.modelName, this.parameters);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;

        if ((obj == null || getClass() != obj.getClass())) return false;

        final ClassifierSystem other = (ClassifierSystem) obj;
        return Objects.equals(this.name, other.name)
                && Objects.equals(this.classifierName, other.classifierName)
                && Objects.equals(this.classifierShortName, other.classifierShortName)
                && Objects.equals(this.modelName, other.modelName)
                && Objects.equals(this.parameters, other.parameters);
    }
}
