/*
 * An AccountStatusException subtype whose two constructors pass the message, and optionally a
 * cause, straight to the superclass.
 */
package com.torneno.suiteapi.common.spring.security;

import org.springframework.security.authentication.AccountStatusException;

public class TemporaryCredentialsExpiredException extends AccountStatusException {

  public TemporaryCredentialsExpiredException(String msg) {
    super(msg);
  }

  public TemporaryCredentialsExpiredException(String msg, Throwable t) {
    super(msg, t);
  }

}
