package ch.wsl.batscope4.sequencesview.detail.map.community;

import javafx.util.StringConverter;

/**
 * Shows a Community by its name, for example in JavaFX list or combo controls.
 */
public final class CommunityStringConverter extends StringConverter<Community> {
    @Override
    public String toString(final Community object) {
        return object.getName();
    }

    @Override
    public Community fromString(final String string) {
        return null;
    }
}
