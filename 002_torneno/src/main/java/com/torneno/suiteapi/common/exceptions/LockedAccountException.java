package com.torneno.suiteapi.common.exceptions;

/**
 * Used to indicate that login failed because the account is locked.
 */
public class LockedAccountException extends InvalidLoginException {

  /**
   * Only a message constructor is offered, so no cause can be attached here.
   */
  public LockedAccountException(String message) {
    super(message);
  }
}
