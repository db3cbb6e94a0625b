package ch.wsl.batscope4.util.validation;

import java.util.Set;

import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.collections.FXCollections;

import javax.annotation.Nonnull;

/**
 * Checks a name for validity against a set of existing names.
 * <p>
 * Internally, it is mainly a wrapper for {@link UniqueNameValidator}.
 */
public final class NamesValidator {

    private final UniqueNameValidator nameValidator;

    public NamesValidator(@Nonnull final Set<String> names, final StringProperty nameProperty) {
        // The wrapper backs onto the given set. It is not kept anywhere else, so no change is ever
        // reported through it.
        this.nameValidator = new UniqueNameValidator(nameProperty, FXCollections.observableSet(names));
    }

    /**
     * Returns a binding for a boolean which indicates if validation of names was successful.
     *
     * @return binding which is true if entries are valid
     */
    public final ObservableBooleanValue isValid() {
        // Delegates to the bound property of UniqueNameValidator.
        return this.nameValidator.isValid();
    }
}
