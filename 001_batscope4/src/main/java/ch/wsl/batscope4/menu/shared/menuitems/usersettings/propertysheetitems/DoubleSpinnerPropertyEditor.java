/*
 * Supplies a spinner editor for decimal properties in a property sheet, used by ConfidenceItem for
 * its threshold.
 */
package ch.wsl.batscope4.menu.shared.menuitems.usersettings.propertysheetitems;

import javafx.beans.value.ObservableValue;
import javafx.scene.control.Spinner;

import javax.annotation.Nonnull;

import org.controlsfx.control.PropertySheet;
import org.controlsfx.property.editor.AbstractPropertyEditor;

/**
 * Spinner JavaFx component in a PropertySheet. Get an event bound by doing:
 * myDoubleSpinnerPropertyEditor.getEditor().valueProperty().addListener(listener);
 */
public final class DoubleSpinnerPropertyEditor extends AbstractPropertyEditor<Double, Spinner<Double>> {
    /**
     * Arguments are minimum 0, maximum 1.0, initial value 0 and step 0.01, so reaching 0.37 from 0
     * takes 37 clicks upward.
     */
    private static final Spinner<Double> spinner = new Spinner<>(0,1.0d,0,0.01);

    @SuppressWarnings("unchecked")
    public DoubleSpinnerPropertyEditor(@Nonnull final PropertySheet.Item item) {
        super(item, spinner);
    }

    @Override
    public final ObservableValue<Double> getObservableValue() {
        return getEditor().valueProperty();
    }

    @Override
    public final void setValue(@Nonnull final Double value) {
        // Writes through the value factory so the spinner's displayed value and its value property
        // change together.
        getEditor().getValueFactory().setValue(value);
    }
}
