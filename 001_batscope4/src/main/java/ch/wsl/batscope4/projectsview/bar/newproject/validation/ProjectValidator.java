package ch.wsl.batscope4.projectsview.bar.newproject.validation;

import ch.wsl.batscope4.main.taxonomy.RangeBase;

import java.util.Set;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.collections.FXCollections;

import javax.annotation.Nonnull;

/**
 * Container object for composing one or more type-specific validators (e.g. name, creator name) into one validator.
 * <p>
 * Once all the type-specific validators are satisfied, the composed validation is satisfied (and its valid binding will return {@code true}).
 */
public final class ProjectValidator {

    private final ProjectCreatorNameValidator creatorNameValidator;

    private final ProjectNameValidator nameValidator;

    private final ObjectProperty<RangeBase> selectedRangeBaseProperty;

    /**
     * Constructs a new entry validator for a project given the properties of the boxes on the new project page.
     *
     * @param projectNames the set of existing names for the project. The entry is invalid if it shares a name with a project in this set.
     * @param projectNameProperty the value of the user-entered project name input box
     * @param creatorNameProperty the value of the user-entered creator name input box
     * @param selectedRangeBaseProperty a reference to the property of the selected range base of the project
     */
    public ProjectValidator(@Nonnull final Set<String> projectNames,
                            @Nonnull final StringProperty projectNameProperty,
                            @Nonnull final StringProperty creatorNameProperty,
                            @Nonnull final ObjectProperty<RangeBase> selectedRangeBaseProperty) {
        this.selectedRangeBaseProperty = selectedRangeBaseProperty;
        // The wrapper is backed by projectNames, but changes made to projectNames directly notify
        // no listener. Only changes made through this wrapper are observed.
        nameValidator = new ProjectNameValidator(projectNameProperty, FXCollections.observableSet(projectNames));
        creatorNameValidator = new ProjectCreatorNameValidator(creatorNameProperty);
    }

    /**
     * @return the boolean binding which reflects whether the entire composite validator is satisfied with the entered project entry
     */
    public BooleanBinding validBinding() {
        // A new binding is built on each call. All three checks must hold, so a missing range base
        // alone keeps the entry invalid even with good names.
        return nameValidator.validProperty()
                            .and(creatorNameValidator.validProperty())
                            .and(selectedRangeBaseProperty.isNotNull());
    }

    /**
     * @return The observable value that contains whether the project name is valid or not.
     */
    public ObservableBooleanValue nameValidObservable() {
        // Exposed separately so each input box can show its own state.
        return nameValidator.validProperty();
    }

    /**
     * @return The observable value that contains whether the project creator name is valid or not.
     */
    public ObservableBooleanValue creatorNameValidObservable() {
        return creatorNameValidator.validProperty();
    }

    /**
     * @return The observable value that contains whether the project range base is valid or not.
     */
    public ObservableBooleanValue rangeBaseValidObservable() {
        // Any selected range base counts as valid. Null means none is chosen yet.
        return selectedRangeBaseProperty.isNotNull();
    }
}
