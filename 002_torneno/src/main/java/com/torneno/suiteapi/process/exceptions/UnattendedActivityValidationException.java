package com.torneno.suiteapi.process.exceptions;

import com.torneno.suiteapi.process.framework.ActivityExecutionException;

/**
 * Thrown when an activity cannot run unattended; has separate user and admin messages.
 */
public class UnattendedActivityValidationException extends ActivityExecutionException {

  /**
   * Indicates that the current Activity cannot be run in an unattended context.
   * 
   * @see ActivityExecutionException#ActivityExecutionException(String,
   *      String)
   */
  public UnattendedActivityValidationException(String userMessage, String adminMessage) {
    super(userMessage, adminMessage);
  }
}
