package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.AppianException;

/**
 * Forwards to com.torneno.exceptions.AppianException; catching the same-package AppianException
 * will not catch it.
 */
public class TooManyDocumentsException extends AppianException {
  public TooManyDocumentsException() {}

  public TooManyDocumentsException(String message) {
    super(message);
  }

  public TooManyDocumentsException(Throwable cause) {
    super(cause);
  }

  public TooManyDocumentsException(String message, Throwable cause) {
    super(message, cause);
  }
}
