/*
 * Backs SequenceAutoClassificationProperty with one JavaFX object property. Listeners added
 * through addChangeListener fire whenever the value bound through bindTo changes.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.classifications;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import javax.annotation.Nonnull;

public abstract class AbstractSequenceAutoClassificationProperty implements SequenceAutoClassificationProperty {

    /**
     * Starts as null and is never set directly, only bound. A later call to bindTo replaces the
     * earlier binding.
     */
    private final Property<SequenceAutoClassification> selected = new SimpleObjectProperty<>();

    @Override
    public void addChangeListener(@Nonnull final ChangeListener<? super SequenceAutoClassification> changeListener) {
        selected.addListener(changeListener);
    }

    @Override
    public void bindTo(@Nonnull final ObservableValue<SequenceAutoClassification> observableValue) {
        selected.bind(observableValue);
    }
}
