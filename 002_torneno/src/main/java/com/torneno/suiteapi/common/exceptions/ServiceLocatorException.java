package com.torneno.suiteapi.common.exceptions;

/**
 * Thrown when the service locator cannot set up its engine connections.
 */
public class ServiceLocatorException extends AppianException {
  public ServiceLocatorException(ErrorCode errorCode, Object... args) {
    super(errorCode, args);
  }

  /**
   * The cause comes before the varargs so that it is not taken as a message argument.
   */
  public ServiceLocatorException(ErrorCode errorCode, Throwable cause, Object... args) {
    super(errorCode, cause, args);
  }
}
