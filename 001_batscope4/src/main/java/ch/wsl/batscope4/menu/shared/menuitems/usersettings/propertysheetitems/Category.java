package ch.wsl.batscope4.menu.shared.menuitems.usersettings.propertysheetitems;

import javax.annotation.Nonnull;

/**
 * Category light GUI grouping of properties in a property sheet.
 */
public enum Category {
    STATISTICS("Statistics"),
    GENERAL("General"),
    EXTERNAL("External");

    /**
     * Text shown as the group heading; items that return the same text are placed in one group.
     */
    private final String display;

    Category(@Nonnull final String displayName) {
        display = displayName;
    }

    public final String getDisplayName() {
        return display;
    }
}
