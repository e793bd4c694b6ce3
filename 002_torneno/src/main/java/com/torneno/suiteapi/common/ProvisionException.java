package com.torneno.suiteapi.common;

/**
 * Thrown when a provider cannot supply the object asked of it.
 */
public class ProvisionException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  /**
   * Unchecked, so providers can throw it through interfaces that declare no exceptions.
   */
  public ProvisionException(String message) {
    super(message);
  }

  public ProvisionException(String message, Throwable cause) {
    super(message, cause);
  }
}
