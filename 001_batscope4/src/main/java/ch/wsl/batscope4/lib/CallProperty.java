package ch.wsl.batscope4.lib;

import ch.wsl.batscope4.callsview.call.Call;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ChangeListener;

import javax.annotation.Nonnull;

/**
 * This interface is used to expose the {@link Call} to dependents.
 * It also offers some helper methods to add listeners and binding
 */
public interface CallProperty {

    /**
     * Returns the currently selected {@link Call}
     */
    Call value();

    /**
     * Returns the current {@link ReadOnlyObjectProperty} which holds
     * the currently selected {@link Call}
     */
    ReadOnlyObjectProperty<Call> property();

    /**
     * Adds a listener to the current property
     * @param listener {@link ChangeListener}
     */
    void addChangeListener(@Nonnull final ChangeListener<? super Call> listener);

    /**
     * Returned as a binding, so dependents can bind to it and are updated when the property
     * changes, instead of polling value().
     */
    BooleanBinding nullBinding();
}
