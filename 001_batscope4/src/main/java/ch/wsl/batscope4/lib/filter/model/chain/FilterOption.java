/*
 * Base for a filter path element: a display name plus the entity the element belongs to, both
 * fixed at construction. The package-private constructor limits subclasses to this package, and
 * equality needs the exact same class with equal name and entity.
 */
package ch.wsl.batscope4.lib.filter.model.chain;

import ch.wsl.batscope4.main.filter.common.model.Entity;

import java.util.Objects;

import javax.annotation.Nonnull;

public abstract class FilterOption {

    private final Entity localEntity;
    private final String name;

    FilterOption(@Nonnull final String name,
                 @Nonnull final Entity localEntity) {
        this.name = name;
        this.localEntity = localEntity;
    }

    public final String getName() {
        return name;
    }

    public final Entity getLocalEntity() {
        // The entity that contains this, i.e. the reference entity
        return localEntity;
    }

    @Override
    public int hashCode() {
        return Objects.hash(localEntity, name);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) { return true; }
        // The getClass comparison keeps a key option from ever equalling a property option with
        // the same name and entity.
        if (obj == null || getClass() != obj.getClass()) { return false; }
        final FilterOption other = (FilterOption) obj;
        return localEntity == other.localEntity &&
               Objects.equals(name, other.name);
    }
}
