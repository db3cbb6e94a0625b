/*
 * Derives a user key from a name and an email and compares it with a given key.
 */
package ch.wsl.batscope4.lib.config.credentials;

import javax.annotation.Nonnull;

/** Utility class to calculate and verify user keys. */
public class KeyUtil {

  public static boolean validateKey(@Nonnull final String name, @Nonnull final String email, final int key) {

    final int calculatedKey = calculateKey(name, email);

    return calculatedKey == key;
  }

  /**
   * The key is the digit sum of the name times the digit sum of the email, so an empty name or
   * email yields zero.
   */
  private static int calculateKey(@Nonnull final String name, @Nonnull final String email) {

    final int a = calculateNameKey(name);

    final int b = calculateEmailKey(email);

    return (a * b);
  }

  /**
   * Adds up the decimal digits of each character code; for example "ab" gives 9+7 for 97 plus 9+8
   * for 98, so 33.
   */
  private static int calculateNameKey(@Nonnull final String name) {
    int a = 0;
    for (final char c : name.toCharArray()) {
      for (char i = c; (i) > 0; i /= 10) {
        a += i % 10;
      }
    }
    return a;
  }

  /**
   * Same digit-sum rule as for the name, applied to the email.
   */
  private static int calculateEmailKey(@Nonnull final String email) {
    int b = 0;
    for (final char c : email.toCharArray()) {
      for (char i = c; (i) > 0; i /= 10) {
        b += i % 10;
      }
    }
    return b;
  }

}
