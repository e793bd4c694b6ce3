/*
 * Signals an invalid exception type; its four constructors pass any combination of message and
 * cause straight to the superclass unchanged.
 */
package com.torneno.suiteapi.process.exceptions;

import com.torneno.exceptions.AppianException;

public class InvalidExceptionTypeException extends AppianException {
  public InvalidExceptionTypeException() {
    super();
  }

  public InvalidExceptionTypeException(String message) {
    super(message);
  }

  public InvalidExceptionTypeException(Throwable cause) {
    super(cause);
  }

  public InvalidExceptionTypeException(String message, Throwable cause) {
    super(message, cause);
  }
}
