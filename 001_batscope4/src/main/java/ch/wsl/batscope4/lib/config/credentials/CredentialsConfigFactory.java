/*
 * Converts user credentials between the JAXB Credentials model and a CredentialsConfigManager, in
 * both directions. Loading builds an empty manager and fills its registered-user property only
 * when the stored user name is not blank. Saving reads that property back, but writes the user's
 * fields only when the manager reports a valid registered user; otherwise it returns an empty
 * Credentials object.
 */
package ch.wsl.batscope4.lib.config.credentials;

import ch.wsl.batscope4.lib.config.jaxb.model.Credentials;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;

/**
 * Stateless utility class to create a {@link CredentialsConfigManager} instance from different sources.
 */
public final class CredentialsConfigFactory {

  /** Default constructor declared private to avoid instantiation of this stateless class. */
  private CredentialsConfigFactory() {

  }

  /**
   * Create, initialize and return a new {@link CredentialsConfigManager} instance initialized from a JAXB model
   * instance.
   *
   * @param credentials
   *          the JAXB object that contains the user credentials.
   * @return a new {@link CredentialsConfigManager} instance.
   * @throws NullPointerException
   *           if given {@link Credentials} instance is null.
   */
  public static CredentialsConfigManager newCredentialsConfigManager(@Nonnull final Credentials credentials) {
    // The manager starts with no user, so when the stored name is blank it stays unregistered and
    // isUserRegistered returns false.
    final CredentialsConfigManager manager = new CredentialsConfigManager();
    setOptionalValues(manager, credentials);
    return manager;
  }

  private static void setOptionalValues(@Nonnull final CredentialsConfigManager manager, @Nonnull final Credentials credentials) {

    final String userName = credentials.getUserName();
    final String email = credentials.getEmail();
    final Integer key = credentials.getKey();
    // Email and key are taken as stored and are not checked here; validity is judged later by
    // User.isValid through the manager.
    if (StringUtils.isNotBlank(userName)) {
      manager.registeredUserProperty().set(new User(userName, email, key));
    }
  }

  /**
   * Create and return an new {@link Credentials} instance initialized with a given {@link CredentialsConfigManager}
   * instance.
   *
   * @param credentialsConfigManager
   *          the {@link CredentialsConfigManager} instance with which the new {@link Credentials} instance will be
   *          initialized.
   *
   * @return a new {@link Credentials} instance.
   * @throws NullPointerException
   *           if given {@link CredentialsConfigManager} instance is null.
   */
  public static Credentials newCredentials(@Nonnull final CredentialsConfigManager credentialsConfigManager) {
    // A user loaded with a non-blank name but a key that does not match is kept in the property,
    // yet it is not written back, so saving produces empty credentials for it.
    if (credentialsConfigManager.isUserRegistered()) {
      final User registeredUser = credentialsConfigManager.registeredUserProperty().get();
      return newCredentials(registeredUser);
    } else {
      return new Credentials();
    }
  }

  /**
   * Create and return an new {@link Credentials} instance from a given {@link User} instance.
   */
  @Nonnull
  private static Credentials newCredentials(@Nonnull final User registeredUser) {
    final Credentials credentials = new Credentials();
    credentials.setUserName(registeredUser.getName());
    credentials.setEmail(registeredUser.getEmail());
    credentials.setKey(registeredUser.getKey());
    return credentials;
  }

}
