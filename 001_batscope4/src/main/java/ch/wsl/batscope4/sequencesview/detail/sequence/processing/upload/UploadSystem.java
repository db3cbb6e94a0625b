/*
 * Value object pairing an uploader name with its parameter map plus a separately settable id. It
 * keeps its own copy of the parameters, hands them out read-only, and bases equals and hashCode on
 * name and parameters only, leaving the id out.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.processing.upload;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * An upload system: an uploader with specific values for its parameters. Equality and hashing
 * use the name and parameters only, not the database id, so a system not yet stored can match a
 * stored one.
 */
public final class UploadSystem {

    private final String name;

    /**
     * Changed only by the constructor, which keeps hash codes stable for instances held in
     * hash-based collections.
     */
    private final Map<String, String> parameters = new HashMap<>(10);

    /**
     * Remains 0 until setId is called and is never part of equality or the hash.
     */
    private int id;

    public UploadSystem(@Nonnull final String name, @Nonnull final Map<String, String> parameters) {
        this.name = name;
        // The entries are copied, so the caller can reuse or change its map without affecting this
        // system.
        this.parameters.putAll(parameters);
    }

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParameters() {
        // Read-only view; write attempts through it throw UnsupportedOperationException.
        return Collections.unmodifiableMap(parameters);
    }

    @Override
    public int hashCode() {
        // Hash over name and map entries; entry order does not matter, so {a=1, b=2} and {b=2,
        // a=1} give the same hash.
        return Objects.hash(name, parameters);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        final UploadSystem other = (UploadSystem) obj;
        // Uses the same fields as hashCode, so a system not yet stored matches a stored one in a
        // HashSet or HashMap.
        return Objects.equals(name, other.name) && Objects.equals(parameters, other.parameters);
    }

}
