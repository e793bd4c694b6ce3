/*
 * Adds no fields or behaviour to its parent; the four constructors cover every mix of message and
 * cause and simply delegate upward.
 */
package com.torneno.suiteapi.content.exceptions;

import com.torneno.exceptions.AppianException;

public class HasChildrenException extends AppianException {
  public HasChildrenException() {
    super();
  }

  public HasChildrenException(String s) {
    super(s);
  }

  public HasChildrenException(Throwable t) {
    super(t);
  }

  public HasChildrenException(String s, Throwable t) {
    super(s, t);
  }

}
