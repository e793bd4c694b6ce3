package com.appian.komodo.api.exceptions;

/**
 * An engine call failed in the engine or on its way to it.
 */
public class KougarException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  /**
   * Unchecked, so engine calls need not declare it.
   */
  public KougarException(String message) {
    super(message);
  }

  public KougarException(String message, Throwable cause) {
    super(message, cause);
  }
}
