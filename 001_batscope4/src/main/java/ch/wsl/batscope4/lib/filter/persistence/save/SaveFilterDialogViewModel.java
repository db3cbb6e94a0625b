/*
 * Holds the save dialog's name text and overwrite flag, and builds bindings over them for name
 * validity and for whether that name is already saved. Each call to one of these methods creates a
 * new binding.
 */
package ch.wsl.batscope4.lib.filter.persistence.save;

import ch.wsl.batscope4.lib.filter.persistence.FilterRepository;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableBooleanValue;

import javax.annotation.Nonnull;

public final class SaveFilterDialogViewModel {

    private final FilterRepository filterRepository;
    private final BooleanProperty isOverwriteActiveProperty = new SimpleBooleanProperty();
    private final StringProperty nameProperty = new SimpleStringProperty("");

    public SaveFilterDialogViewModel(@Nonnull final FilterRepository filterRepository) {
        this.filterRepository = filterRepository;
    }

    /**
     * A name is invalid when it is empty, ends with '/', or starts with '/' or '.'. For example,
     * "bats/a" is valid, while ".a" and "bats/" are not.
     */
    ObservableBooleanValue filterNameValid() {
        return Bindings.createBooleanBinding(() -> {
            final String name = nameProperty.get();
            if(name.isEmpty()) return false;
            if(name.charAt(name.length()-1) == '/') return false;
            final char first = name.charAt(0);
            if(first == '/') return false;
            if(first == '.') return false;
            return true;
        }, nameProperty);
    }

    /**
     * This is true only for valid names. The lookup depends only on nameProperty, so it is
     * re-evaluated when the name changes but not when the repository reloads.
     */
    ObservableBooleanValue filterExists() {
        return Bindings.and(
                filterNameValid(),
                Bindings.createBooleanBinding(() -> {
                    return filterRepository.getPaths().contains(nameProperty.get());
                }, nameProperty)
        );
    }

    StringProperty filterNameProperty() {
        return nameProperty;
    }

    String getFilterName() {
        return nameProperty.get();
    }

    BooleanProperty overwriteActiveProperty() {
        return isOverwriteActiveProperty;
    }

}
