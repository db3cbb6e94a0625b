/*
 * Holds the call currently chosen in the calls view as an observable property and keeps a second
 * property with the Sequence that call belongs to. A listener added in the constructor looks up
 * the sequence through SequenceDao whenever the selected call changes to a non-null value; when it
 * becomes null the previous sequence stays. bindTo makes the selection follow another observable
 * value.
 */
package ch.wsl.batscope4.callsview.call;

import ch.wsl.batscope4.lib.CallProperty;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;
import ch.wsl.batscope4.sequencesview.sequence.SequenceDao;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import javax.annotation.Nonnull;

public final class SelectedCall implements CallProperty {
    
    private final ObjectProperty<Sequence> linkedSequenceProperty = new SimpleObjectProperty<>();
    /**
     * The selected call; this field is what the CallProperty methods read and listen to.
     */
    private final ObjectProperty<Call> selected = new SimpleObjectProperty<>();
    
    private final SequenceDao sequenceDao;
    
    public SelectedCall(@Nonnull final SequenceDao sequenceDao) {
        this.sequenceDao = sequenceDao;
        listen();
    }
    
    private void listen() {
        addChangeListener((observable, oldValue, newValue) -> {
            // A null selection leaves linkedSequenceProperty at its last value rather than
            // clearing it.
            if(newValue != null) {
                linkedSequenceProperty.set(sequenceDao.getSequence(newValue.getSequenceId()));
            }
        });
    }
    
    @Override
    public Call value() {
        return selected.get();
    }
    
    @Override
    public ReadOnlyObjectProperty<Call> property() {
        // Exposed as read-only so callers observe the selection; it changes through bindTo.
        return selected;
    }
    
    @Override
    public void addChangeListener(@Nonnull final ChangeListener<? super Call> changeListener) {
        selected.addListener(changeListener);
    }
    
    @Override
    public BooleanBinding nullBinding() {
        // True while no call is selected, and it updates as the selection changes.
        return selected.isNull();
    }
    
    public void bindTo(final ObservableValue<Call> observableValue) {
        // Once bound, the selected call follows the given value, and each change also updates the
        // linked sequence through the listener.
        selected.bind(observableValue);
    }
    
    public Property<Sequence> linkedSequenceProperty() {
        return linkedSequenceProperty;
    }
    
}
