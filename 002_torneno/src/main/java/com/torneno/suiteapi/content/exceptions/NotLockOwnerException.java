/*
 * Exception subclass with no fields; each constructor delegates its message and cause arguments,
 * if any, to the matching parent constructor.
 */
package com.torneno.suiteapi.content.exceptions;

import com.torneno.exceptions.AppianException;

public class NotLockOwnerException extends AppianException {
  public NotLockOwnerException() {
    super();
  }

  public NotLockOwnerException(String s) {
    super(s);
  }

  public NotLockOwnerException(Throwable t) {
    super(t);
  }

  public NotLockOwnerException(String s, Throwable t) {
    super(s, t);
  }

}
