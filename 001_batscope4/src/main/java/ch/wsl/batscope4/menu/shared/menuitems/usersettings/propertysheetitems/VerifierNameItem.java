/*
 * Exposes the verifier name as a text row in the General group of a property sheet; the
 * description shown to the user says it is the name saved with each verification they add. Get and
 * set go straight to the StringProperty passed in, so a listener or binding on it picks up each
 * edit with no further wiring.
 */
package ch.wsl.batscope4.menu.shared.menuitems.usersettings.propertysheetitems;

import java.util.Optional;

import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;

import javax.annotation.Nonnull;

import org.controlsfx.control.PropertySheet;

/**
 * PropertySheet item for the name used to store call verification actions.
 * Consumers should bind to the verifierNameProperty property in order to be notified on value changes.
 */
public final class VerifierNameItem implements PropertySheet.Item {
    private final StringProperty verifierNameProperty;

    public VerifierNameItem(@Nonnull final StringProperty verifier) {
        verifierNameProperty = verifier;
    }

    @Override
    public Class<?> getType() {
        return String.class;
    }

    @Override
    public String getCategory() {
        return Category.GENERAL.getDisplayName();
    }

    @Override
    public String getName() {
        return "Verifier name:";
    }

    @Override
    public String getDescription() {
        return "The name saved with verifications you add. Different users can store their names in their own user account.";
    }

    @Override
    public Object getValue() {
        return verifierNameProperty.get();
    }

    @Override
    public void setValue(@Nonnull final Object value) {
        // A value that is not a String fails the cast with ClassCastException; @Nonnull is only an
        // annotation and does not block a null.
        verifierNameProperty.set(((String) value));
    }

    @Override
    public Optional<ObservableValue<?>> getObservableValue() {
        return Optional.of(verifierNameProperty);
    }

}
