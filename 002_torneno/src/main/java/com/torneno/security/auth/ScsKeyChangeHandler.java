package com.torneno.security.auth;

/**
 * Told the secure credentials store key of a user each time the user signs in, so that what is
 * kept under the user's key can follow a change of it.
 */
public interface ScsKeyChangeHandler {

  /**
   * @param username the user who signed in
   * @param scsKey the user's key, as hashed from the password given at sign-in
   */
  void handle(String username, char[] scsKey);
}
