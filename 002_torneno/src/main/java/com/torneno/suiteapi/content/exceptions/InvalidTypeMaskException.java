/*
 * Holds no state of its own; the constructors exist only to forward an optional message and cause
 * to the parent exception class.
 */
package com.torneno.suiteapi.content.exceptions;

import com.torneno.exceptions.AppianException;

public class InvalidTypeMaskException extends AppianException {
  public InvalidTypeMaskException() {
    super();
  }

  public InvalidTypeMaskException(String s) {
    super(s);
  }

  public InvalidTypeMaskException(Throwable t) {
    super(t);
  }

  public InvalidTypeMaskException(String s, Throwable t) {
    super(s, t);
  }

}
