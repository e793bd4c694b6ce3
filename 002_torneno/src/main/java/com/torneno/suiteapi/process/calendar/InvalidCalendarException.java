package com.torneno.suiteapi.process.calendar;

import com.torneno.suiteapi.common.exceptions.AppianException;

/**
 * Exception thrown when a requested calendar cannot be found.
 */
public class InvalidCalendarException extends AppianException {

  /**
   * Creates an InvalidCalendarException with the indicated
   * message.
   * @param message_ exception message.
   */
  public InvalidCalendarException(String message_) {
    // The message is passed unchanged to the parent exception.
    super(message_);
  }
}
