/*
 * Exposes a shared confidence threshold as one row of a ControlsFX property sheet, under the
 * Statistics group. Reads and writes pass straight through to the DoubleProperty handed in, so the
 * sheet, its spinner editor and any outside binding all see one value.
 */
package ch.wsl.batscope4.menu.shared.menuitems.usersettings.propertysheetitems;

import java.util.Optional;

import javafx.beans.property.DoubleProperty;
import javafx.beans.value.ObservableValue;

import javax.annotation.Nonnull;

import org.controlsfx.control.PropertySheet;
import org.controlsfx.property.editor.PropertyEditor;

/**
 * PropertySheet item for the confidence threshold used to determine whether the classification result is shown there.
 * Consumers should bind to the confidenceProperty in order to be notified on value changes.
 */
public final class ConfidenceItem implements PropertySheet.Item {
    /**
     * Owned by the caller and not copied, so a change made elsewhere shows here at once and an
     * edit here reaches every binding on it.
     */
    private final DoubleProperty confidenceProperty;

    public ConfidenceItem(@Nonnull final DoubleProperty confidence) {
        confidenceProperty = confidence;
    }

    @Override
    public final Class<?> getType() {
        return Float.class;
    }

    @Override
    public final String getCategory() {
        return Category.STATISTICS.getDisplayName();
    }

    @Override
    public final String getName() {
        return "Confidence display threshold:";
    }

    @Override
    public final String getDescription() {
        return "Only classifications above this threshold (0...1.0, 0.01 = 1%) are shown in the user interface.";
    }

    @Override
    public final Double getValue() {
        return confidenceProperty.get();
    }

    @Override
    public final void setValue(@Nonnull final Object value) {
        // The cast expects a Double, which DoubleSpinnerPropertyEditor delivers; unboxing a null
        // would throw NullPointerException.
        confidenceProperty.set((Double) value);
    }

    @Override
    public final Optional<ObservableValue<?>> getObservableValue() {
        return Optional.of(confidenceProperty);
    }

    @Override
    public final Optional<Class<? extends PropertyEditor<?>>> getPropertyEditorClass() {
        // Makes the sheet build a spinner running from 0 to 1.0 in steps of 0.01, not its default
        // editor for the type.
        return Optional.of(DoubleSpinnerPropertyEditor.class);
    }

}
