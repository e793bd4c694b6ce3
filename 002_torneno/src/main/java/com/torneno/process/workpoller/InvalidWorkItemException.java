package com.torneno.process.workpoller;

import com.torneno.suiteapi.common.exceptions.AppianException;

/**
 * The work queue holds no such item (it was completed or cancelled already).
 */
public class InvalidWorkItemException extends AppianException {
  private static final long serialVersionUID = 1L;

  /**
   * Without a message, only the type tells the caller the item is no longer queued.
   */
  public InvalidWorkItemException() {
  }

  public InvalidWorkItemException(String message) {
    super(message);
  }
}
