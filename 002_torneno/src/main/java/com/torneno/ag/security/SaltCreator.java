package com.torneno.ag.security;

import java.util.Locale;

/**
 * Makes the salts that users' passwords are hashed with: a user's salt is made from the
 * installation's salt and the username, so the same salt is made again to check the password.
 */
public class SaltCreator {
  private final SystemSaltProvider systemSaltProvider;

  public SaltCreator(SystemSaltProvider systemSaltProvider) {
    this.systemSaltProvider = systemSaltProvider;
  }

  /**
   * @return the salt for hashing a new password of the user
   */
  public String getSaltForPasswordChange(String username) {
    // The username is lower-cased in the root locale, so the server's locale never changes the
    // salt. For example, system salt "abc" with user "Ann" or "ANN" gives "abc:ann".
    return systemSaltProvider.getSystemSalt() + ":" + username.toLowerCase(Locale.ROOT);
  }
}
