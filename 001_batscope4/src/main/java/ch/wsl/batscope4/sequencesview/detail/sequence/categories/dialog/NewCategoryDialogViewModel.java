/*
 * Holds the name typed into the new-category dialog. It tells whether that name is valid against
 * the names of existing categories by handing both to a NamesValidator.
 */
package ch.wsl.batscope4.sequencesview.detail.sequence.categories.dialog;

import ch.wsl.batscope4.sequencesview.detail.sequence.categories.Category;
import ch.wsl.batscope4.util.validation.NamesValidator;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableBooleanValue;

import javax.annotation.Nonnull;

final class NewCategoryDialogViewModel {

    /**
     * Starts empty rather than null, so the validator and the bound text field see a string from
     * the start.
     */
    private final StringProperty nameProperty = new SimpleStringProperty("");
    private final NamesValidator validator;

    NewCategoryDialogViewModel(@Nonnull final Collection<Category> categories) {
        Set<String> categoryNames = extractCategoryNames(categories);

        validator = new NamesValidator(categoryNames, nameProperty);
    }

    private static Set<String> extractCategoryNames(@Nonnull final Collection<Category> categories) {
        // Duplicate names collapse into one entry in the set. The set is built once, at
        // construction, from the categories passed in.
        return categories.stream()
                .map(category -> category.nameProperty().get())
                .collect(Collectors.toSet());
    }

    ObservableBooleanValue categoryValidObservable() {
        return validator.isValid();
    }

    StringProperty categoryNameProperty() {
        return nameProperty;
    }
}
