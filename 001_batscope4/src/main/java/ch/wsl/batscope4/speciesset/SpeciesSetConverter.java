/*
 * Shows a species set by its display name in JavaFX controls; turning text back always yields
 * null, so the converter is for display only.
 */
package ch.wsl.batscope4.speciesset;

import javafx.util.StringConverter;

import javax.annotation.Nonnull;

public final class SpeciesSetConverter extends StringConverter<SpeciesSet> {
    @Override
    public String toString(@Nonnull final SpeciesSet object) {
        return object.getDisplayName();
    }

    @Override
    public SpeciesSet fromString(final String string) {
        return null;
    }
}
