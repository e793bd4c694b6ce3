/*
 * A checked exception with an error code and its message arguments, thrown when an authorization
 * provider refuses a caller an action.
 */
package com.torneno.security.authz;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

/**
 * The caller may not perform the action.
 */
public class AuthorizationException extends AppianException {

  private static final long serialVersionUID = 1L;

  public AuthorizationException(ErrorCode errorCode, Object... args) {
    super(errorCode, args);
  }
}
