/*
 * Thin subclass of the imported com.torneno.exceptions.AppianException: four constructors, no
 * state, every argument passed through untouched, so only its type tells handlers apart.
 */
package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.AppianException;

public class UnsupportedOperatorException extends AppianException {
  public UnsupportedOperatorException() {}

  public UnsupportedOperatorException(String message) {
    super(message);
  }

  public UnsupportedOperatorException(Throwable cause) {
    super(cause);
  }

  public UnsupportedOperatorException(String message, Throwable cause) {
    super(message, cause);
  }
}
