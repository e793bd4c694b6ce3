/*
 * Spring Security account-status exception that wraps another AuthenticationException, reusing its
 * message and keeping it as the cause, which getCause returns already typed.
 */
package com.torneno.suiteapi.security.auth;

import org.springframework.security.authentication.AccountStatusException;
import org.springframework.security.core.AuthenticationException;

/**
 * Thrown when an
 * {@link org.springframework.security.authentication.AuthenticationProvider#authenticate(org.springframework.security.core.Authentication)}
 * call decides that the chain of authentication providers should be terminated.
 *
 */
public final class TerminateAuthenticationChainException
    extends AccountStatusException {
  private static final long serialVersionUID = -5428711816927752694L;

  public TerminateAuthenticationChainException(AuthenticationException cause) {
    // validate runs inside the super call because nothing may come before it; a null cause throws
    // NullPointerException instead.
    super(validate(cause).getMessage(), cause);
  }

  private static final AuthenticationException validate(AuthenticationException cause) {
    if (cause == null) {
      throw new NullPointerException("Null argument not allowed");
    }
    return cause;
  }

  @Override
  public synchronized AuthenticationException getCause() {
    // The cast holds because the constructor always sets the cause to an AuthenticationException.
    return (AuthenticationException) super.getCause();
  }
}
