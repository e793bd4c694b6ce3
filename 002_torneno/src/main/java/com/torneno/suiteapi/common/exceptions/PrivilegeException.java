/*
 * Specialises the imported com.torneno.exceptions.InsufficientPrivilegesException without adding
 * state, so handlers for that type also catch it; constructors only forward message and cause.
 */
package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.InsufficientPrivilegesException;

public class PrivilegeException extends InsufficientPrivilegesException {
  public PrivilegeException() {}

  public PrivilegeException(String message) {
    super(message);
  }

  public PrivilegeException(Throwable cause) {
    super(cause);
  }

  public PrivilegeException(String message, Throwable cause) {
    super(message, cause);
  }
}
