/*
 * Exception type with no added state; its constructors accept a message, a cause, both or none and
 * pass them to the parent.
 */
package com.torneno.suiteapi.content.exceptions;

import com.torneno.exceptions.AppianException;

public class InvalidContentException extends AppianException {
  public InvalidContentException() {
    super();
  }

  public InvalidContentException(String s) {
    super(s);
  }

  public InvalidContentException(Throwable t) {
    super(t);
  }

  public InvalidContentException(String s, Throwable t) {
    super(s, t);
  }

}
