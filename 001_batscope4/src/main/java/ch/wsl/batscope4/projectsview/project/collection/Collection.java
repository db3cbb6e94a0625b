/*
 * Models one named, timestamped collection of a project with a database id, sequence and call
 * counts, and JavaFX properties for selection and disabling. A new instance keeps id 0 until
 * CollectionDaoImpl.insertCollection writes the generated key back through setId. Instances read
 * from the database are built through ofDatabase instead. Both count fields stay null until
 * getAllCollections fills them through the package-private setters.
 */
package ch.wsl.batscope4.projectsview.project.collection;

import ch.wsl.batscope4.lib.filter.model.CountResult;

import java.time.LocalDateTime;
import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import javax.annotation.Nonnull;

/**
 * Represents a collection of a project together with its sequence and call counts.
 */
public final class Collection {

    private final LocalDateTime creationDateTime;

    /**
     * Starts true, so the collection stays disabled until a caller clears the flag.
     */
    private final BooleanProperty disableProperty = new SimpleBooleanProperty(true);

    private final String name;

    /**
     * Starts true; the row mapper overwrites it with the stored value, and updateCollection writes
     * it back.
     */
    private final BooleanProperty selectedProperty = new SimpleBooleanProperty(true);

    private int id;

    private CountResult numberOfCalls;

    private CountResult numberOfSequences;

    public Collection(@Nonnull final String name, @Nonnull final LocalDateTime creationDateTime) {
        this.name = name;
        this.creationDateTime = creationDateTime;
    }

    /**
     * Package-private factory used by the row mapper, so the stored key is set directly.
     */
    static Collection ofDatabase(
        final int id,
        @Nonnull final String name,
        @Nonnull final LocalDateTime creationDateTime
    ) {
        final Collection collection = new Collection(name, creationDateTime);
        collection.id = id;
        return collection;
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

    public LocalDateTime getCreationDateTime() {
        return creationDateTime;
    }

    public BooleanProperty selectedProperty() {
        return selectedProperty;
    }

    /**
     * Flips the flag in memory only; the database changes once updateCollection is called.
     */
    public void invertSelected() {
        selectedProperty.set(!selectedProperty.get());
    }

    public CountResult getNumberOfSequences() {
        return numberOfSequences;
    }

    public CountResult getNumberOfCalls() {
        return numberOfCalls;
    }

    void setCallsCount(final CountResult callsCount) {
        this.numberOfCalls = callsCount;
    }

    void setSequencesCount(final CountResult sequencesCount) {
        this.numberOfSequences = sequencesCount;
    }

    public BooleanProperty disableProperty() {
        return disableProperty;
    }

    @Override
    public int hashCode() {
        // Equality and hash use the id alone. Instances not yet inserted all share id 0 and
        // compare equal. Changing the id of an element already held in a hash set alters its hash.
        return Objects.hash(id);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj != null && getClass() == obj.getClass()) {
            final Collection other = (Collection) obj;
            return id == other.id;
        }

        return false;
    }

    @Override
    public String toString() {
        return "Collection{" +
            "name='" + name + '\'' +
            ", creationDateTime=" + creationDateTime +
            ", selectedProperty=" + selectedProperty +
            ", disableProperty=" + disableProperty +
            ", id=" + id +
            ", numberOfSequences=" + numberOfSequences +
            ", numberOfCalls=" + numberOfCalls +
            '}';
    }
}
