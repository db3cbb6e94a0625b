package ch.wsl.batscope4.util.validation;

import ch.wsl.batscope4.util.bindings.StringBindings;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableBooleanValue;

import javax.annotation.Nonnull;

/**
 * Provides validation for a `StringProperty` that provides a new name.
 * <p>
 * The class itself only performs the validation. It does not prevent the user from renaming anything, since this is a
 * internal class and no feedback for the user can be provided (e.g. no tool tip). Often, name editing boxes in tables
 * or other containers need to provide such feedback.
 * <pre>
 * final StringProperty myName = new SimpleStringProperty("Old name");
 * new NameValidator(myName);
 * <p>
 * myName.set(""); // not valid, as is empty
 * myName.set(" blub"); // not valid, as whitespaces around name
 * myName.set("new Name"); // valid
 * </pre>
 * The validation for the equality of two names or if a name should be replaced can easily be done by the user.
 * @see UniqueNameValidator
 */
public final class NameValidator {

    /**
     * Starts false but is bound in the constructor. Calling set on the returned property throws
     * while it is bound.
     */
    private final BooleanProperty isValidProperty = new SimpleBooleanProperty(false);

    public NameValidator(@Nonnull final StringProperty newName) {
        // Binding keeps validity current as the name changes; no explicit recheck is needed.
        isValidProperty.bind(isNameValid(newName));
    }

    private ObservableBooleanValue isNameValid(@Nonnull final StringProperty newName) {
        // A null name counts as empty and is invalid. Example: " blub" differs from its trimmed
        // form "blub", so it fails.
        return newName.isNotEmpty().and(Bindings.not(hasLeadingOrTrailingSpaces(newName)));
    }

    private BooleanBinding hasLeadingOrTrailingSpaces(@Nonnull final StringProperty name) {
        // True whenever trimming changes the text, which covers spaces at either end.
        return name.isNotEqualTo(StringBindings.trim(name));
    }

    public final BooleanProperty isValid() {
        return isValidProperty;
    }

}
