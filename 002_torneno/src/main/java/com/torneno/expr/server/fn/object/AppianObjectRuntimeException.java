package com.torneno.expr.server.fn.object;

/**
 * An operation on a design object failed in a way its caller is not expected to handle.
 */
public class AppianObjectRuntimeException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public AppianObjectRuntimeException(String message) {
    super(message);
  }

  /**
   * Keeps the underlying failure as the cause, so its stack trace is not lost.
   */
  public AppianObjectRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }
}
