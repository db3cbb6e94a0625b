package ch.wsl.batscope4.menu.shared.menuitems.usersettings.propertysheetitems;

import java.util.Optional;

import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;

import javax.annotation.Nonnull;

import org.controlsfx.control.PropertySheet;

/**
 * PropertySheet item for the currently selected number (one-based) of the channel of a wav file from which to import:
 * Consumers should bind to the channelSelectProperty in order to be notified on value changes.
 */
public final class ChannelSelectItem implements PropertySheet.Item {
    /**
     * The caller's property itself is kept, so edits in the sheet write straight into it and any
     * bindings on it see them.
     */
    private final StringProperty channelSelectProperty;

    public ChannelSelectItem(@Nonnull final StringProperty verifier) {
        channelSelectProperty = verifier;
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
        return "Channel:";
    }

    @Override
    public String getDescription() {
        return "Input channel during import of wav-files with multiple channels";
    }

    @Override
    public Object getValue() {
        return channelSelectProperty.get();
    }

    @Override
    public void setValue(@Nonnull final Object value) {
        // Anything but a String or null throws ClassCastException. The channel number stays text
        // and is not range-checked here.
        channelSelectProperty.set(((String) value));
    }

    @Override
    public Optional<ObservableValue<?>> getObservableValue() {
        return Optional.of(channelSelectProperty);
    }

}
