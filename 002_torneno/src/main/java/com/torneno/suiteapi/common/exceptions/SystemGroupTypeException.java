package com.torneno.suiteapi.common.exceptions;

/**
 * To be thrown when attempting to add users or groups to system groups that cannot support user or group membership.
 */
public class SystemGroupTypeException extends com.torneno.exceptions.AppianException {
  /**
   * Like the other system exceptions, this extends com.torneno.exceptions.AppianException, not
   * the one in this package.
   */
  public SystemGroupTypeException() {
  }

  public SystemGroupTypeException(String message_) {
    super(message_);
  }

  public SystemGroupTypeException(Throwable t_) {
    super(t_);
  }

  public SystemGroupTypeException(String message_, Throwable t_) {
    super(message_, t_);
  }
}
