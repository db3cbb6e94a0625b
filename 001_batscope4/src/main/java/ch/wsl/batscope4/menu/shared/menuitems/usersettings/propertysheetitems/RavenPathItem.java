/*
 * Exposes the path of an external audio editor program as a row in the External group of a
 * property sheet. The value lives in the ObjectProperty passed in; the sheet builds a
 * RavenPathPropertyEditor so the user can pick a file, and each pick comes back through setValue
 * into that shared property.
 */
package ch.wsl.batscope4.menu.shared.menuitems.usersettings.propertysheetitems;

import java.nio.file.Path;
import java.util.Optional;

import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ObservableValue;

import javax.annotation.Nonnull;

import org.controlsfx.control.PropertySheet;
import org.controlsfx.property.editor.PropertyEditor;

/**
 * PropertySheet item for the path to the raven application, or similar.
 * Consumers should bind to the ravenPathProperty in order to be notified on value changes.
 */
public final class RavenPathItem implements PropertySheet.Item {
    private final ObjectProperty<Path> ravenPathProperty;

    public RavenPathItem(@Nonnull final ObjectProperty<Path> raven) {
        ravenPathProperty = raven;
    }

    @Override
    public final Class<?> getType() {
        return Path.class;
    }

    @Override
    public final String getCategory() {
        return Category.EXTERNAL.getDisplayName();
    }

    @Override
    public final String getName() {
        return "Editor application path:";
    }

    @Override
    public final String getDescription() {
        return "Installation path of any audio editor app (e.g. Raven), which can be used to open audio data.";
    }

    @Override
    public final Object getValue() {
        return ravenPathProperty.get();
    }

    /**
     * Null is stored as is; when RavenPathPropertyEditor receives a null value it starts its
     * chooser in a default folder instead of next to a program.
     */
    @Override
    public final void setValue(final Object value) {
        ravenPathProperty.set((Path) value);
    }

    @Override
    public final Optional<ObservableValue<?>> getObservableValue() {
        return Optional.of(ravenPathProperty);
    }

    @Override
    public final Optional<Class<? extends PropertyEditor<?>>> getPropertyEditorClass() {
        return Optional.of(RavenPathPropertyEditor.class);
    }

}
