/*
 * Holds the registered user in a JavaFX object property, so callers can set it directly, observe
 * it or bind to it; the property starts empty.
 */
package ch.wsl.batscope4.lib.config.credentials;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import javax.annotation.Nonnull;

/**
 * A class that manages the user credentials values that must be initialized at the application's startup and persisted
 * when they change.
 */
public final class CredentialsConfigManager {

  /**
   * Property that references the registered user.
   * <p>
   * This property is not given any default value, leaving this responsibility to the caller. If this field is null,
   * calling the {@link #isUserRegistered()} method will always return {@code false} and calling the
   * {@link #getRegisteredUser()} will always return null.
   */
  private final ObjectProperty<User> registeredUserProperty = new SimpleObjectProperty<>();

  /** Register the given user. */
  public void registerUser(@Nonnull final User user) {
    this.registeredUserProperty.set(user);
  }

  public ObjectProperty<User> registeredUserProperty() {
    return this.registeredUserProperty;
  }

  public boolean isUserRegistered() {
    // The null check comes first and short-circuits, so isValid is only called on a present user;
    // a user that exists but fails its key check counts as not registered.
    return this.isRegistered() && this.registeredUserProperty.get().isValid();
  }

  private boolean isRegistered() {
    return this.registeredUserProperty.get() != null;
  }

  /**
   * Returns the raw property value, which may be a user that failed validation.
   */
  public User getRegisteredUser() {
    return this.registeredUserProperty.get();
  }

}
