/*
 * Exposes the chosen sequence playback strategy as a row in the General group of a property sheet.
 * The value lives in the ObjectProperty given at construction. The sheet builds a
 * SequencePlayingStrategyPropertyEditor whose choice box lists every SequencePlayingStrategy
 * constant, and each selection comes back through setValue into that property.
 */
package ch.wsl.batscope4.menu.shared.menuitems.usersettings.propertysheetitems;

import ch.wsl.batscope4.lib.config.audio.SequencePlayingStrategy;

import java.util.Optional;

import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ObservableValue;

import javax.annotation.Nonnull;

import org.controlsfx.control.PropertySheet;
import org.controlsfx.property.editor.PropertyEditor;

public final class SequencePlayingStrategyItem implements PropertySheet.Item {

    private final ObjectProperty<SequencePlayingStrategy> strategyProperty;

    /**
     * @param strategyProperty property holding the selected sequence playing strategy
     */
    public SequencePlayingStrategyItem(@Nonnull final  ObjectProperty<SequencePlayingStrategy> strategyProperty) {
        this.strategyProperty = strategyProperty;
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
        return "Sequence Audio Playback Mode:";
    }

    @Override
    public String getDescription() {
        // The choice box lists the enum constants themselves, so a new constant appears there with
        // no change here, but this help text has to be edited by hand.
        return "How to play back a sequence:\n  HETERODYNE adds a frequency below the actual bat call to make it hearable.\n  FREQUENCY DIVISION divides the frequency of the calls, and \n  SLOWED slows down the audio to make the Sequences hearable.";
    }

    @Override
    public Object getValue() {
        return this.strategyProperty.get();
    }

    @Override
    public void setValue(Object value) {
        // The cast lets null through, which clears the selection; any other type throws
        // ClassCastException.
        this.strategyProperty.setValue((SequencePlayingStrategy) value);
    }

    @Override
    public Optional<ObservableValue<? extends Object>> getObservableValue() {
        return  Optional.of(this.strategyProperty);
    }

    @Override
    public Optional<Class<? extends PropertyEditor<?>>> getPropertyEditorClass() {
        return Optional.of(SequencePlayingStrategyPropertyEditor.class);
    }
}
