/*
 * Login failure that keeps the whole UserProfile; only the username goes to InvalidLoginException,
 * and a null profile throws NullPointerException during construction.
 */
package com.torneno.suiteapi.common.exceptions;

import com.torneno.suiteapi.personalization.UserProfile;

public class PasswordExpiredException extends InvalidLoginException {
  private UserProfile user;

  public PasswordExpiredException(UserProfile user) {
    super(user.getUsername());
    this.user = user;
  }

  public UserProfile getUser() {
    return user;
  }
}
