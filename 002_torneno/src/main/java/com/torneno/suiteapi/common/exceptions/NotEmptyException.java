package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.AppianException;

/**
 * Extends com.torneno.exceptions.AppianException; the import takes precedence over the
 * AppianException declared in this package.
 */
public class NotEmptyException extends AppianException {
  /**
   * Passes no message or cause.
   */
  public NotEmptyException() {}

  public NotEmptyException(String message) {
    super(message);
  }

  /**
   * The cause is passed unchanged to the superclass.
   */
  public NotEmptyException(Throwable cause) {
    super(cause);
  }

  public NotEmptyException(String message, Throwable cause) {
    super(message, cause);
  }
}
