/*
 * Helpers that derive JavaFX StringBindings from other observables and map null values to the
 * empty string.
 */
package ch.wsl.batscope4.util.bindings;

import java.nio.file.Path;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.beans.value.ObservableValue;

import javax.annotation.Nonnull;

public abstract class StringBindings {

    public static StringBinding path(@Nonnull final ObjectProperty<Path> path) {
        // A null path yields the empty string rather than the text "null".
        return Bindings.createStringBinding(() -> path.get() == null ? "" : path.get().toString(), path);
    }

    public static StringBinding trim(@Nonnull final ObservableValue<String> text) {
        // Strips leading and trailing whitespace, and null becomes empty.
        return Bindings.createStringBinding(() -> text.getValue() == null ? "" : text.getValue().trim(), text);
    }

    public static StringBinding conditional(@Nonnull final ObservableBooleanValue condition,
                                            @Nonnull final StringProperty positiveObservable,
                                            @Nonnull final StringProperty negativeObservable) {
        // Picks one of the two string properties by the current condition and updates when any of
        // the three changes.
        return Bindings.when(condition).then(positiveObservable).otherwise(negativeObservable);
    }
}
