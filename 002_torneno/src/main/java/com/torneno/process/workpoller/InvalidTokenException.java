package com.torneno.process.workpoller;

import com.torneno.suiteapi.common.exceptions.AppianException;

/**
 * The token given with a work item is not the one the item was accepted with.
 */
public class InvalidTokenException extends AppianException {
  private static final long serialVersionUID = 1L;

  /**
   * Without a message, only the exception type tells the caller the token did not match.
   */
  public InvalidTokenException() {
  }

  public InvalidTokenException(String message) {
    super(message);
  }
}
