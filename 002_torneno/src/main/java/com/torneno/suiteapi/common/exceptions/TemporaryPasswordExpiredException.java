/*
 * Same shape as the other expired-password login failure: it keeps the UserProfile for getUser and
 * passes only its username to InvalidLoginException.
 */
package com.torneno.suiteapi.common.exceptions;

import com.torneno.suiteapi.personalization.UserProfile;

public class TemporaryPasswordExpiredException extends InvalidLoginException {
  private UserProfile user;

  public TemporaryPasswordExpiredException(UserProfile user) {
    super(user.getUsername());
    this.user = user;
  }

  public UserProfile getUser() {
    return user;
  }
}
