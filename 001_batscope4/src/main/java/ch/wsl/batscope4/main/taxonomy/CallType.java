/*
 * Immutable value that pairs a call type's database id with its name; equality and hashing use
 * both.
 */
package ch.wsl.batscope4.main.taxonomy;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * A call type as stored in the calltypes table: the database id and its name.
 */
public final class CallType {

    private final int id;
    private final String name;

    public CallType(final int id, @Nonnull final String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects hash alike in sets and maps.
        return Objects.hash(id, name);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final CallType callType = (CallType) o;
        // The same id with a different name is not equal; for example, (3, "a") and (3, "b")
        // differ.
        return id == callType.id && Objects.equals(name, callType.name);
    }

}
