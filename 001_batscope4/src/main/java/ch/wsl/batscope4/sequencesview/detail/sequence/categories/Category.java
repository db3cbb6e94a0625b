/*
 * A category as held in the GUI: an observable name that list cells can bind to, plus the database
 * id, which stays 0 until it is set. Equality, hashing and ordering use only the name.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.categories;

import java.util.Objects;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import javax.annotation.Nonnull;

/**
 * This class represents a categorisable entity of the GUI model. It wraps a
 * database entry.
 */
public final class Category implements Comparable<Category> {

    private final StringProperty nameProperty = new SimpleStringProperty();
    private int id;

    public Category(@Nonnull final String categoryName) {
        nameProperty.set(categoryName);
    }

    public Category() {
    }

    public StringProperty nameProperty() {
        return nameProperty;
    }

    public int getId() {
        return id;
    }

    public void setId(final int categoryId) {
        id = categoryId;
    }

    /**
     * Orders alphabetically by name with String.compareTo, so both categories need a non-null
     * name; one made with the no-argument constructor and never named throws NullPointerException
     * here.
     */
    @Override
    public int compareTo(final Category o) {
        return nameProperty.get().compareTo(o.nameProperty.get());
    }

    /**
     * Hash and equals ignore the id, so categories with the same name but different ids count as
     * one in hash sets; renaming an instance already stored in a hash set changes its hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(nameProperty.get());
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Category category = (Category) obj;
        return Objects.equals(nameProperty.get(), category.nameProperty.get());
    }

    @Override
    public String toString() {
        return "Category{" +
                "name='" + nameProperty.get() + '\'' +
                ", id=" + id +
                '}';
    }

}
