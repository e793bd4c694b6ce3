/*
 * Holds no state; its constructors mirror the four of the imported
 * com.torneno.exceptions.AppianException, passing message and cause through without checking or
 * changing them.
 */
package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.AppianException;

public class UnsupportedRoleException extends AppianException {
  public UnsupportedRoleException() {}

  public UnsupportedRoleException(String message) {
    super(message);
  }

  public UnsupportedRoleException(Throwable cause) {
    super(cause);
  }

  public UnsupportedRoleException(String message, Throwable cause) {
    super(message, cause);
  }
}
