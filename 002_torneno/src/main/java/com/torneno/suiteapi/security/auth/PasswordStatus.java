package com.torneno.suiteapi.security.auth;

/**
 * The status of the password of a user account.
 */
public enum PasswordStatus {
  /**
   * This is a normal password that is not in danger of expiring. {@link #isForceSetPassword()}
   * returns false.
   */
  NORMAL,
  /**
   * This is a temporary password that is set by an admin that must be changed upon login.
   * {@link #isForceSetPassword()} returns true.
   */
  TEMPORARY,
  /**
   * This password has expired and the user must change it upon login.
   * {@link #isForceSetPassword()} returns true.
   */
  EXPIRED,
  /**
   * This password is set to expire soon and the user should be warned about it and be
   * advised to change it. {@link #isForceSetPassword()} returns false.
   */
  EXPIRATION_WARNING;

  /**
   * Normally, when the user tries to login this should be true if the user should
   * not be be allowed to proceed on to the home page and should instead start a
   * procedure to set a new password.
   */
  public boolean isForceSetPassword() {
    // Only TEMPORARY and EXPIRED force a new password; NORMAL and EXPIRATION_WARNING let the login
    // proceed.
    return equals(TEMPORARY) || equals(EXPIRED);
  }
}
