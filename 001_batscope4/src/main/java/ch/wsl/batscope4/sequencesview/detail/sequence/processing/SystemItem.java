package ch.wsl.batscope4.sequencesview.detail.sequence.processing;

import java.util.Optional;

import javafx.beans.value.ObservableValue;

import javax.annotation.Nonnull;

import org.controlsfx.control.PropertySheet;

/**
 * Represents a system item for {@link PropertySheet}s.
 */
public class SystemItem implements PropertySheet.Item {

    private final    String key;
    private final    String value;

    /**
     * Creates a new {@code SystemItem} instance.
     *
     * @param key   The key of the system parameter.
     * @param value The value of the system parameter.
     */
    public SystemItem(@Nonnull final String key, @Nonnull final String value) {

        this.key = key;
        this.value = value;
    }

    public final Class<?> getType() {
        return String.class;
    }

    /**
     * Unlike the other accessors this is not final, so subclasses can supply their own group. By
     * default every item lands under "Parameters" in category mode.
     */
    public String getCategory() {
        return "Parameters";
    }

    @Override
    public final String getName() {
        return key;
    }

    public final String getDescription() {
        return null;
    }

    @Override
    public final Object getValue() {
        return value;
    }

    /**
     * System parameters are read-only. Every call throws, matching isEditable returning false.
     */
    public final void setValue(final Object value) {
        throw new UnsupportedOperationException("The system parameters cannot be changed.");
    }

    /**
     * No observable is offered because the value is fixed at construction and never changes.
     */
    public final Optional<ObservableValue<?>> getObservableValue() {
        return Optional.empty();
    }

    public final boolean isEditable() {
        return false;
    }
}
