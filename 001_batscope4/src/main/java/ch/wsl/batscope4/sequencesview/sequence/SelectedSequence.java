/*
 * Holds the currently selected Sequence in a JavaFX property and exposes it through
 * SequenceProperty: a caller binds it to an observable source once, and others then read the
 * value, attach change listeners or watch whether it is null.
 */
package ch.wsl.batscope4.sequencesview.sequence;

import ch.wsl.batscope4.lib.SequenceProperty;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import javax.annotation.Nonnull;

public final class SelectedSequence implements SequenceProperty {
    private final ObjectProperty<Sequence> selected;

    public SelectedSequence() {
        selected = new SimpleObjectProperty<>();
    }

    public void bindTo(@Nonnull final ObservableValue<Sequence> observableValue) {
        // Binding replaces any earlier binding, and while bound, setting the property directly
        // throws.
        selected.bind(observableValue);
    }

    public BooleanBinding nullBinding() {
        return selected.isNull();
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
    public void addChangeListener(@Nonnull final  ChangeListener<? super Sequence> changeListener) {
        selected.addListener(changeListener);
    }

    @Override
    public boolean isNotNull() {
        // Reads the isNotNull binding once, so this is a snapshot, unlike the live nullBinding.
        return selected.isNotNull().get();
    }
}
