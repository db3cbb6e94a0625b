package ch.wsl.batscope4.lib;

import ch.wsl.batscope4.sequencesview.sequence.Sequence;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ChangeListener;

import javax.annotation.Nonnull;

/**
 * This interface is used to expose the {@link Sequence} to dependents.
 * It also offers some helper methods to add listeners and binding
 */
public interface SequenceProperty {

    /**
     * Returns the currently selected {@link Sequence}
     */
    Sequence value();

    /**
     * Returns the current {@link ReadOnlyObjectProperty} which holds
     * the currently selected {@link Sequence}
     */
    ReadOnlyObjectProperty<Sequence> property();

    /**
     * Adds a listener to the current property
     * @param listener {@link ChangeListener}
     */
    void addChangeListener(@Nonnull final ChangeListener<? super Sequence> listener);

    /**
     * A plain boolean read once per call, not a binding; to react when the selection changes, use
     * addChangeListener instead.
     */
    boolean isNotNull();
}
