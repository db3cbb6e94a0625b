/*
 * Immutable record of a user's name, email and key, with a validity check that delegates the key
 * comparison to KeyUtil.
 */
package ch.wsl.batscope4.lib.config.credentials;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;

/**
 * Class that references a user.
 * <p>
 * The key of an instance of this class is checked using the {@link KeyUtil} class.
 */
public final class User {

  private final String email;

  private final int key;

  private final String name;

  public User(@Nonnull final String name, @Nonnull final String email, final int key) {
    this.name = name;
    this.email = email;
    this.key = key;
  }

  /**
   * Check if the instance of this class is valid or not.
   * <p>
   * An instance is valid if its name and email are not blank, its key is not zero and the key matches the name and
   * email.
   * </p>
   *
   * @return {@code true} if the instance of this class is valid, {@code false} otherwise.
   */
  public boolean isValid() {
    // Blank fields or a zero key make the user invalid without computing anything; only then is
    // the key recomputed from name and email and compared, so a user with name "ab" and email "ab"
    // is valid only with key 33 * 33 = 1089.
    return (StringUtils.isNotBlank(this.name) && StringUtils.isNotBlank(this.email) && (this.key != 0))
        ? KeyUtil.validateKey(this.name, this.email, this.key)
        : false;
  }

  public String getName() {
    return this.name;
  }

  public String getEmail() {
    return this.email;
  }

  public int getKey() {
    return this.key;
  }
}
