/*
 * Immutable value for a range base, usable as a map key or as a sorted-set element.
 */
package ch.wsl.batscope4.main.taxonomy;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * A range base (source of the distribution ranges) with its ltree id, name and author. Equality
 * and hashing use all three fields, while the natural ordering uses the name, then the id.
 */
public final class RangeBase implements Comparable<RangeBase> {

    /**
     * Expected to be non-null: compareTo calls methods on id and name without checking, so a null
     * there throws.
     */
    private final String id;
    private final String name;
    private final String author;

    public RangeBase(@Nonnull final String id, @Nonnull final String name, @Nonnull final String author) {
        this.id = id;
        this.name = name;
        this.author = author;
    }

    /**
     * Same name and author under another id, e.g. the id prefixed by a species set.
     */
    public RangeBase copy(@Nonnull final String rangeBaseId) {
        // Returns a new instance and leaves this one unchanged.
        return new RangeBase(rangeBaseId, name, author);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    @Override
    public int compareTo(@Nonnull final RangeBase o) {
        final int byName = name.compareTo(o.name);
        // The id breaks ties by plain string order. For example, two bases named X with ids 1.2
        // and 1.10 sort as 1.10 first, because '1' comes before '2'. The author is not compared,
        // so bases differing only in author compare as 0 while equals returns false.
        return byName != 0 ? byName : id.compareTo(o.id);
    }

    @Override
    public int hashCode() {
        // Uses all three fields, matching equals.
        return Objects.hash(id, name, author);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final RangeBase rangeBase = (RangeBase) o;
        return Objects.equals(id, rangeBase.id)
            && Objects.equals(name, rangeBase.name)
            && Objects.equals(author, rangeBase.author);
    }

    @Override
    public String toString() {
        return "RangeBase{" +
            "id='" + id + '\'' +
            ", name='" + name + '\'' +
            ", author='" + author + '\'' +
            '}';
    }

}
