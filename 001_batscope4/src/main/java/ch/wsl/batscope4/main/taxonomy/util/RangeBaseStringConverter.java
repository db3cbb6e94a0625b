/*
 * Shows a RangeBase in JavaFX controls by its name, with null shown as empty text. Converting text
 * back always yields null.
 */
package ch.wsl.batscope4.main.taxonomy.util;

import ch.wsl.batscope4.main.taxonomy.RangeBase;

import javafx.util.StringConverter;

import javax.annotation.Nonnull;

public final class RangeBaseStringConverter extends StringConverter<RangeBase> {

    @Override
    public String toString(final RangeBase object) {
        return object == null ? "" : object.getName();
    }

    @Override
    public RangeBase fromString(final String string) {
        return null;
    }

}
