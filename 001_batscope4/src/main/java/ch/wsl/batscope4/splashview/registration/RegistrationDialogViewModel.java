/*
 * Holds the name, email and key typed into the registration form and exposes an observable
 * validity value for each. The name is checked by NameValidator, and the email by both
 * NameValidator and an email-format binding. The key is checked by KeyUtil against the current
 * name and email. registrationInputValid combines all three checks, and toUser builds a User once
 * they pass.
 */
package ch.wsl.batscope4.splashview.registration;

import ch.wsl.batscope4.lib.config.credentials.KeyUtil;
import ch.wsl.batscope4.lib.config.credentials.User;
import ch.wsl.batscope4.util.bindings.BooleanBindings;
import ch.wsl.batscope4.util.validation.NameValidator;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableBooleanValue;

import org.apache.commons.lang3.math.NumberUtils;

public final class RegistrationDialogViewModel {
    private final StringProperty emailProperty = new SimpleStringProperty();
    private final BooleanBinding emailValidator;
    private final StringProperty keyProperty = new SimpleStringProperty();
    private final BooleanBinding keyValidator;
    private final StringProperty nameProperty = new SimpleStringProperty();
    private final NameValidator nameValidator = new NameValidator(nameProperty);

    RegistrationDialogViewModel() {
        emailValidator = createEmailValidator();
        keyValidator = createKeyValidator();
    }

    private BooleanBinding createEmailValidator() {
        final NameValidator emailNameValidator = new NameValidator(emailProperty);
        return BooleanBindings.isEmailValid(emailProperty).and(emailNameValidator.isValid());
    }

    private BooleanBinding createKeyValidator() {
        // The key is tied to both the name and the email, so all three properties are listed as
        // dependencies to make the key recheck when any of them changes.
        return Bindings.createBooleanBinding(this::isKeyValid, nameProperty, emailProperty, keyProperty);
    }

    private boolean isKeyValid() {
        final String key = keyProperty.get();
        // Non-numeric keys, including null or empty ones, give false; for example "abc" gives
        // false, "0" gives false, and "42" leads to KeyUtil.validateKey(name, email, 42).
        if (NumberUtils.isCreatable(key)) {
            int k = Integer.parseInt(key);
            if (k > 0) {
                return KeyUtil.validateKey(nameProperty.get(), emailProperty.get(), k);
            }
        }
        return false;
    }

    ObservableBooleanValue registrationInputValid() {
        // Each call builds a new combined binding over the same three validators.
        return nameValidator.isValid().and(emailValidator).and(keyValidator);
    }

    public StringProperty nameProperty() {
        return nameProperty;
    }

    StringProperty emailProperty() {
        return emailProperty;
    }

    StringProperty keyProperty() {
        return keyProperty;
    }

    User toUser() {
        final String name = nameProperty.get();
        final String email = emailProperty.get();
        // Parsing assumes the key has already passed validation, because the OK button stays
        // disabled until it does.
        final int key = Integer.parseInt(keyProperty.get());
        return new User(name, email, key);
    }

    ObservableBooleanValue nameValid() {
        return nameValidator.isValid();
    }

    ObservableBooleanValue emailValid() {
        return emailValidator;
    }

    ObservableBooleanValue keyValid() {
        return keyValidator;
    }
}
