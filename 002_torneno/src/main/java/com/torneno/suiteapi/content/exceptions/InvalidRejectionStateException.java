/*
 * Distinct exception type so callers can catch it on its own; all four constructors only pass
 * message and cause through to the parent.
 */
package com.torneno.suiteapi.content.exceptions;

import com.torneno.exceptions.AppianException;

public class InvalidRejectionStateException extends AppianException {
  public InvalidRejectionStateException() {
    super();
  }

  public InvalidRejectionStateException(String s) {
    super(s);
  }

  public InvalidRejectionStateException(Throwable t) {
    super(t);
  }

  public InvalidRejectionStateException(String s, Throwable t) {
    super(s, t);
  }

}
