/*
 * Exposes the map dialect name as a text row in the General group of a property sheet. Get and set
 * pass straight to the StringProperty given at construction, so a listener on that property sees
 * each edit. Per the description shown to the user, a new choice takes effect only after a
 * relaunch, and nothing here reapplies it.
 */
package ch.wsl.batscope4.menu.shared.menuitems.usersettings.propertysheetitems;

import java.util.Optional;

import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;

import javax.annotation.Nonnull;

import org.controlsfx.control.PropertySheet;

/**
 * PropertySheet item for user-selectable map dialect name.
 * Consumers should bind to the mapDialectNameProperty property in order to be notified on value changes.
 */
public final class MapDialectNameItem implements PropertySheet.Item {
    private final StringProperty mapDialectNameProperty;

    public MapDialectNameItem(@Nonnull final StringProperty name) {
        mapDialectNameProperty = name;
    }

    @Override
    public Class<?> getType() {
        return String.class;
    }

    @Override
    public String getCategory() {
        return Category.GENERAL.getDisplayName();
    }

    @Override
    public String getName() {
        return "Map:";
    }

    @Override
    public String getDescription() {
        return "Map display collection (relaunch application to activate)";
    }

    @Override
    public Object getValue() {
        return mapDialectNameProperty.get();
    }

    @Override
    public void setValue(@Nonnull final Object value) {
        // A value that is not a String fails this cast with ClassCastException.
        mapDialectNameProperty.set(((String) value));
    }

    @Override
    public Optional<ObservableValue<?>> getObservableValue() {
        return Optional.of(mapDialectNameProperty);
    }

}
