/*
 * An observable holder for a sequence's auto classification. Users add change listeners, and the
 * value comes from binding to another observable value.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.classifications;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import javax.annotation.Nonnull;

public interface SequenceAutoClassificationProperty {

    void addChangeListener(@Nonnull ChangeListener<? super SequenceAutoClassification> changeListener);

    void bindTo(@Nonnull final ObservableValue<SequenceAutoClassification> observableValue);
}
