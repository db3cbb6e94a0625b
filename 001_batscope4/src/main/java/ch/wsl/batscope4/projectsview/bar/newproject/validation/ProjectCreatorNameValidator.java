package ch.wsl.batscope4.projectsview.bar.newproject.validation;

import ch.wsl.batscope4.util.bindings.StringBindings;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableBooleanValue;

import javax.annotation.Nonnull;

/**
 * Validator for a newly-entered creator name input.
 */
final class ProjectCreatorNameValidator {

    /**
     * Whether this validator is satisfied with the user input - i.e. the currently entered value is valid
     */
    private final BooleanProperty isValidProperty = new SimpleBooleanProperty(false);

    /**
     * Constructs a new validator with the given {@code newCreatorName} as the entry to validate.
     *
     * @param newCreatorName the creator name to validate
     */
    ProjectCreatorNameValidator(@Nonnull final StringProperty newCreatorName) {
        // Bound, not set, so the flag follows every edit of the creator name and cannot be set
        // directly while the binding holds.
        isValidProperty.bind(creatorNameValidObservable(newCreatorName));
    }

    /**
     * @param newCreatorName the input to validate
     * @return the observable boolean value for checking whether the input creator name is valid.
     */
    private static ObservableBooleanValue creatorNameValidObservable(@Nonnull final StringProperty newCreatorName) {
        // Creator name is valid iff it is not empty, and there are no leading or trailing space characters
        return newCreatorName.isNotEmpty().and(Bindings.not(leadingOrTrailingSpacesBinding(newCreatorName)));
    }

    /**
     * @param creatorName the input to validate
     * @return the observable boolean value for determining whether {@code creatorName} has leading or trailing spaces
     *
     * @apiNote If this value is true, then the creator name is invalid.
     */
    private static BooleanBinding leadingOrTrailingSpacesBinding(@Nonnull final StringProperty creatorName) {
        // True whenever trimming changes the input. A name that equals its trimmed form passes
        // this check.
        return creatorName.isNotEqualTo(StringBindings.trim(creatorName));
    }

    /**
     * @return the boolean property which reflects whether this validator is satisfied with the entered creator name
     */
    BooleanProperty validProperty() {
        return isValidProperty;
    }
}
