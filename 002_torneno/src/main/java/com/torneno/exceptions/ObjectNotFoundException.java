/*
 * Signals that a lookup found no object. It keeps the identifier that failed, and passes the error
 * code and its arguments to the superclass to build the message.
 */
package com.torneno.exceptions;

import com.torneno.suiteapi.common.exceptions.ErrorCode;

import java.util.Locale;

public class ObjectNotFoundException extends com.torneno.suiteapi.common.exceptions.AppianException {
  /**
   * Held as Object so that a key of any type can be reported.
   */
  private final Object invalidIdentifier;

  public ObjectNotFoundException(Object invalidIdentifier, ErrorCode errorCode, Object... errorCodeArgs) {
    super(errorCode, errorCodeArgs);
    this.invalidIdentifier = invalidIdentifier;
  }

  public ObjectNotFoundException(Object invalidIdentifier, Throwable cause, ErrorCode errorCode, Object... errorCodeArgs) {
    super(errorCode, cause, errorCodeArgs);
    this.invalidIdentifier = invalidIdentifier;
  }

  public Object getInvalidIdentifier() {
    return invalidIdentifier;
  }

  @Override
  public String toString() {
    // Locale.US keeps the text the same whatever the default locale is; for example, identifier 42
    // gives "ObjectNotFoundException[42]: " followed by the formatted message.
    return getClass().getSimpleName() + "[" + invalidIdentifier + "]: " + getLocalizedMessageWithErrorCode(Locale.US);
  }
}
