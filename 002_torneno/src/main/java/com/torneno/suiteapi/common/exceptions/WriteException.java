/*
 * Pure pass-through to the imported com.torneno.exceptions.AppianException: no fields, and each
 * constructor forwards the given message and cause unchanged.
 */
package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.AppianException;

public class WriteException extends AppianException {

  public WriteException() {}

  public WriteException(String message) {
    super(message);
  }

  public WriteException(Throwable cause) {
    super(cause);
  }

  public WriteException(String message, Throwable cause) {
    super (message, cause);
  }
}
