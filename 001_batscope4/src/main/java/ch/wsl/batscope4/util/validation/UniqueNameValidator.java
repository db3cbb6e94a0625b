package ch.wsl.batscope4.util.validation;

import ch.wsl.batscope4.util.bindings.BooleanBindings;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.collections.ObservableSet;

import javax.annotation.Nonnull;

/**
 * Provides validation for a `StringProperty` that provides a new name, compared to existing names.
 * <p>
 * The class itself only performs the validation. It does not prevent the user from renaming anything, since this is a
 * internal class and no feedback for the user can be provided (e.g. no tool tip). Often, name editing boxes in tables
 * or other containers need to provide such feedback.
 * <pre>
 * final StringProperty myName = new SimpleStringProperty("Old name");
 * new UniqueNameValidator(myName, FXCollections.observableSet("name1", "Old name"));
 * <p>
 * myName.set(""); // not valid, as is empty
 * myName.set(" blub"); // not valid, as whitespaces around name
 * myName.set("new Name"); // valid
 * myName.set("name1"); // not valid, as name exists
 * </pre>
 * If the given names are part of a map or other more complex container, it is still doable. Just create your own
 * property that stores the list of names and listens to relevant changes.
 * @see NameValidator
 */
public final class UniqueNameValidator {

    /**
     * Bound in the constructor, so calling set on the returned property throws.
     */
    private final BooleanProperty isValidProperty = new SimpleBooleanProperty(false);

    public UniqueNameValidator(
            @Nonnull final StringProperty newName,
            @Nonnull final ObservableSet<String> existingNames
    ) {
        isValidProperty.bind(isNameValid(newName, existingNames));
    }

    /**
     * Compares a "new" name to existing names and makes sure it is valid (via `NameValidator`) and unique.
     *
     * @param newName the new name that should be checked for validity
     * @param existingNames list of all names that are already present in the system
     * @return binding which is true only if new name is valid and unique
     */
    private ObservableBooleanValue isNameValid(@Nonnull final StringProperty newName, @Nonnull final ObservableSet<String> existingNames) {
        // Reuses the empty and whitespace rules. Only its property is needed, and the validator
        // object is not kept.
        NameValidator nameValidator = new NameValidator(newName);
        // Both conditions must hold: "name1" passes NameValidator but fails uniqueness when
        // "name1" is already present.
        return nameValidator.isValid().and(isNameUnique(newName, existingNames));
    }

    private ObservableBooleanValue isNameUnique(@Nonnull final StringProperty newName, @Nonnull final ObservableSet<String> existingNames) {
        // If the set holds the property's own current name, that name is invalid too.
        return Bindings.not(BooleanBindings.contains(existingNames, newName));
    }

    public final BooleanProperty isValid() {
        return isValidProperty;
    }

}
