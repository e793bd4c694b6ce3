/*
 * Subclass of the imported com.torneno.exceptions.AppianException whose four constructors only
 * delegate, so its message and cause are whatever the caller supplied.
 */
package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.AppianException;

public class UnsupportedTitleException extends AppianException {
  public UnsupportedTitleException() {}

  public UnsupportedTitleException(String message) {
    super(message);
  }

  public UnsupportedTitleException(Throwable cause) {
    super(cause);
  }

  public UnsupportedTitleException(String message, Throwable cause) {
    super(message, cause);
  }
}
