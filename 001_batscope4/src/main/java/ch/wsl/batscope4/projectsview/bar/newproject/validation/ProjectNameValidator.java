package ch.wsl.batscope4.projectsview.bar.newproject.validation;

import ch.wsl.batscope4.util.validation.UniqueNameValidator;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.collections.ObservableSet;

import javax.annotation.Nonnull;

/**
 * Validator for a newly-entered project name input.
 */
class ProjectNameValidator {

    /**
     * Whether this validator is satisfied with the user input - i.e. the currently entered value is valid
     */
    private final BooleanProperty isValidProperty = new SimpleBooleanProperty(false);

    /**
     * Constructs a new validator with the given {@code newName} as the entry to validate.
     *
     * @param newName       the name to validate
     * @param existingNames a collection of existing names for the given item. The entry is invalid if it shares a name with an entity in this set.
     */
    ProjectNameValidator(@Nonnull final StringProperty newName, @Nonnull final ObservableSet<String> existingNames) {
        // Bound, so the flag tracks the uniqueness result as the entered name changes.
        isValidProperty.bind(nameValidObservable(newName, existingNames));
    }

    /**
     * @param newName       the name to validate
     * @param existingNames a collection of existing names for the given item. The entry is invalid if it shares a name with an entity in this set.
     * @return the observable boolean value for checking whether the input project name is valid.
     */
    private static ObservableBooleanValue nameValidObservable(@Nonnull final StringProperty newName, @Nonnull final ObservableSet<String> existingNames) {
        // The rule for what counts as a clash lives in UniqueNameValidator. This class only
        // exposes its result through a bound property.
        final UniqueNameValidator uniqueNameValidator = new UniqueNameValidator(newName, existingNames);
        return uniqueNameValidator.isValid();
    }

    /**
     * @return the boolean property which reflects whether this validator is satisfied with the entered project name
     */
    final BooleanProperty validProperty() {
        // Callers get the bound property itself. Setting it while bound throws, so listen to it or
        // bind to it instead.
        return isValidProperty;
    }
}
