/*
 * Exception class whose only content is four delegating constructors, so a message, a cause, both
 * or neither end up held by the parent type.
 */
package com.torneno.suiteapi.content.exceptions;

import com.torneno.exceptions.AppianException;

public class InsufficientNameUniquenessException extends AppianException {
  public InsufficientNameUniquenessException() {
    super();
  }

  public InsufficientNameUniquenessException(String s) {
    super(s);
  }

  public InsufficientNameUniquenessException(Throwable t) {
    super(t);
  }

  public InsufficientNameUniquenessException(String s, Throwable t) {
    super(s, t);
  }

}
