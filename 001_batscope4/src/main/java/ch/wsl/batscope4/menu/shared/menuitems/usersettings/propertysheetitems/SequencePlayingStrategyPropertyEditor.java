/*
 * Supplies a drop-down for picking a SequencePlayingStrategy in a property sheet. Each editor gets
 * its own ChoiceBox filled with the enum's constants in declaration order, and reads and writes go
 * through that box's value property.
 */
package ch.wsl.batscope4.menu.shared.menuitems.usersettings.propertysheetitems;

import ch.wsl.batscope4.lib.config.audio.SequencePlayingStrategy;

import java.util.Arrays;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.scene.control.ChoiceBox;

import org.controlsfx.control.PropertySheet;
import org.controlsfx.property.editor.AbstractPropertyEditor;

public class SequencePlayingStrategyPropertyEditor extends AbstractPropertyEditor<SequencePlayingStrategy, ChoiceBox<SequencePlayingStrategy>> {

    @SuppressWarnings("unchecked")
    public SequencePlayingStrategyPropertyEditor(PropertySheet.Item item) {
        super(item, createChoiceBox());
    }

    /**
     * Static so it can run inside the super call, before this instance exists.
     */
    private static ChoiceBox<SequencePlayingStrategy> createChoiceBox(){
        ChoiceBox<SequencePlayingStrategy> choiceBox = new ChoiceBox<>();
        choiceBox.setItems(FXCollections.observableArrayList(Arrays.asList(SequencePlayingStrategy.values())));
        return choiceBox;
    }

    @Override
    public final ObservableValue<SequencePlayingStrategy> getObservableValue() {
        return getEditor().valueProperty();
    }

    @Override
    public final void setValue(final SequencePlayingStrategy value) {
        // Setting null leaves the choice box with nothing selected.
        getEditor().valueProperty().set(value);
    }
}
