/*
 * Signals an invalid note; the four constructors forward any combination of message and cause to
 * the superclass without adding state of their own.
 */
package com.torneno.suiteapi.process.exceptions;

import com.torneno.exceptions.AppianException;

public class InvalidNoteException extends AppianException {
  public InvalidNoteException() {
    super();
  }

  public InvalidNoteException(final String message) {
    super(message);
  }

  public InvalidNoteException(final Throwable cause) {
    super(cause);
  }

  public InvalidNoteException(final String message, Throwable cause) {
    super(message, cause);
  }
}
