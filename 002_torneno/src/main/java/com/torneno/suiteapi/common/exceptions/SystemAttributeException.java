package com.torneno.suiteapi.common.exceptions;

/**
 * To be thrown when portions of the system which should not be edited are edited.
 */
public class SystemAttributeException extends com.torneno.exceptions.AppianException {
  /**
   * This extends com.torneno.exceptions.AppianException, not the AppianException in this
   * package.
   */
  public SystemAttributeException() {
  }

  public SystemAttributeException(String message_) {
    super(message_);
  }

  public SystemAttributeException(Throwable t_) {
    super(t_);
  }

  public SystemAttributeException(String message_, Throwable t_) {
    super(message_, t_);
  }
}
