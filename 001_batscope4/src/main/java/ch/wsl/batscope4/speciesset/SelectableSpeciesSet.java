/*
 * Wraps a SpeciesSet with an observable selected flag that a list or table can bind check boxes
 * to. The name, build, hashing and ordering all come from the wrapped set.
 */
package ch.wsl.batscope4.speciesset;

import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import javax.annotation.Nonnull;

public final class SelectableSpeciesSet implements Comparable<SelectableSpeciesSet> {
    private final BooleanProperty selectedProperty = new SimpleBooleanProperty(false);
    private final SpeciesSet speciesSet;

    public SelectableSpeciesSet(@Nonnull final SpeciesSet speciesSet, final boolean selected) {
        this.speciesSet = speciesSet;
        this.selectedProperty.set(selected);
    }

    public BooleanProperty selectedProperty() {
        return selectedProperty;
    }

    public String getName() {
        return speciesSet.getDisplayName();
    }

    public String getBuild() {
        return speciesSet.getBuild();
    }

    public SpeciesSet getSpeciesSet() {
        return speciesSet;
    }

    @Override
    public int hashCode() {
        return Objects.hash(speciesSet);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final SelectableSpeciesSet other = (SelectableSpeciesSet)obj;
        // Equality is by identity of the wrapped set, so two wrappers around distinct SpeciesSet
        // objects with the same identifier and version are not equal. hashCode, by contrast, uses
        // the wrapped set's own hash.
        return this.speciesSet == other.speciesSet;
    }

    @Override
    public int compareTo(@Nonnull final SelectableSpeciesSet o) {
        // Orders by the wrapped sets' joined identifier-and-version strings.
        return this.speciesSet.compareTo(o.speciesSet);
    }
}
