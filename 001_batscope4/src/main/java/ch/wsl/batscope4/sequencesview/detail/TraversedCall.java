/*
 * Holds the call currently being stepped through as an observable property, which can be read,
 * watched, bound as a null check or cleared with reset.
 */
package ch.wsl.batscope4.sequencesview.detail;

import ch.wsl.batscope4.callsview.call.Call;
import ch.wsl.batscope4.lib.CallProperty;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;

import javax.annotation.Nonnull;

public final class TraversedCall implements CallProperty {

    private final ObjectProperty<Call> traversed;

    public TraversedCall() {
        traversed = new SimpleObjectProperty<>();
    }

    public void reset() {
        traversed.set(null);
    }

    public void setValue(@Nonnull final Call call) {
        traversed.set(call);
    }

    @Override
    public Call value() {
        return traversed.get();
    }

    @Override
    public ReadOnlyObjectProperty<Call> property() {
        // Returns the writable property itself, typed as read-only for callers.
        return traversed;
    }

    @Override
    public void addChangeListener(@Nonnull final ChangeListener<? super Call> changeListener) {
        traversed.addListener(changeListener);
    }

    @Override
    public BooleanBinding nullBinding() {
        // True while no call is set, as after construction or reset; the tab controllers bind
        // their overlays to it.
        return traversed.isNull();
    }

}
