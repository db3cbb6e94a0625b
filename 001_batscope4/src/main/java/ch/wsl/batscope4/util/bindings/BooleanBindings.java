package ch.wsl.batscope4.util.bindings;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableSet;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.routines.EmailValidator;

/**
 * Factory helpers that wrap JavaFX properties in BooleanBindings. Each binding re-evaluates its
 * lambda against current values whenever one of its listed dependencies changes.
 */
public abstract class BooleanBindings {

    private static final EmailValidator emailValidator = EmailValidator.getInstance();

    public static BooleanBinding contains(@Nonnull final ObservableSet<String> set, @Nonnull final StringProperty item) {
        // Both the set and the item are dependencies, so adding or removing elements also updates
        // the result.
        return Bindings.createBooleanBinding(() -> set.contains(item.get()), set, item);
    }

    public static BooleanBinding exists(@Nonnull final ReadOnlyObjectProperty<Path> path) {
        // The null check comes first, so Files.exists is never called with null. Existence is
        // rechecked only when the property changes, not when the file system does.
        return Bindings.createBooleanBinding(() -> path.isNotNull().get() && Files.exists(path.get()), path);
    }

    public static BooleanBinding isEmailValid(@Nonnull final ReadOnlyStringProperty emailAddress) {
        return Bindings.createBooleanBinding(() -> emailValidator.isValid(emailAddress.get()), emailAddress);
    }

    public static BooleanBinding isNotBlank(final StringProperty text) {
        return Bindings.createBooleanBinding(() -> StringUtils.isNotBlank(text.get()), text);
    }
}
