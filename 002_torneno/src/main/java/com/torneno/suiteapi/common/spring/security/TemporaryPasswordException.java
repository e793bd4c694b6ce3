package com.torneno.suiteapi.common.spring.security;

import org.springframework.security.authentication.AccountStatusException;

/**
 * Indicates that the associated user has logged in using a temporary
 * (one-time use) password.
 */
public class TemporaryPasswordException extends AccountStatusException {

  /**
   * Adds nothing beyond the superclass; the message is passed through unchanged.
   */
  public TemporaryPasswordException(String msg) {
    super(msg);
  }

  public TemporaryPasswordException(String msg, Throwable t) {
    super(msg, t);
  }

}
