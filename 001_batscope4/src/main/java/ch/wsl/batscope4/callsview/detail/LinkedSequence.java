/*
 * Exposes a sequence that follows a given observable through the SequenceProperty interface, so
 * consumers track it without writing to it.
 */
package ch.wsl.batscope4.callsview.detail;

import ch.wsl.batscope4.lib.SequenceProperty;
import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import javax.annotation.Nonnull;

public final class LinkedSequence implements SequenceProperty {

    private final ObjectProperty<Sequence> selected = new SimpleObjectProperty<>();

    public LinkedSequence(@Nonnull final ObservableValue<Sequence> sequenceProperty) {
        // Once bound, calling set on the property throws in JavaFX, which is why property()
        // returns it only as read-only.
        selected.bind(sequenceProperty);
    }

    @Override
    public Sequence value() {
        return selected.get();
    }

    @Override
    public ReadOnlyObjectProperty<Sequence> property() {
        return selected;
    }

    @Override
    public void addChangeListener(@Nonnull final ChangeListener<? super Sequence> changeListener) {
        selected.addListener(changeListener);
    }

    @Override
    public boolean isNotNull() {
        // Each call builds a new BooleanBinding and reads it at once, so the result is a snapshot,
        // not a live value.
        return selected.isNotNull().get();
    }

}
