/*
 * Adds no state; the four constructors pass message and cause straight to the imported
 * com.torneno.exceptions.AppianException superclass.
 */
package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.AppianException;

public class NotesLimitException extends AppianException {
  public NotesLimitException() {}

  public NotesLimitException(String message) {
    super(message);
  }

  public NotesLimitException(Throwable cause) {
    super(cause);
  }

  public NotesLimitException(String message, Throwable cause) {
    super(message, cause);
  }
}
