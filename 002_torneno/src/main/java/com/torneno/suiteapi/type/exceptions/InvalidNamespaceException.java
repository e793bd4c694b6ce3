/*
 * Signals an invalid namespace, with or without a message, and does not override the error code of
 * the AppianException base.
 */
package com.torneno.suiteapi.type.exceptions;

import com.torneno.exceptions.AppianException;

public class InvalidNamespaceException extends AppianException {
  public InvalidNamespaceException() {
    super();
  }

  public InvalidNamespaceException(final String message_) {
    super(message_);
  }
}
