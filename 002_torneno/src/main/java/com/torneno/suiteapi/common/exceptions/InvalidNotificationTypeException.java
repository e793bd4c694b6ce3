package com.torneno.suiteapi.common.exceptions;

/**
 * Thrown by application/services when a method expecting notification of type X
 * is passed a notification of type Y.
 */
public class InvalidNotificationTypeException extends com.torneno.exceptions.AppianException
{
  /**
   * Each constructor passes its arguments straight through; the expected and received notification
   * types are kept only if the caller writes them into the message.
   */
  public InvalidNotificationTypeException()
  {
    super();
  }

  public InvalidNotificationTypeException(String message)
  {
    super(message);
  }

  public InvalidNotificationTypeException(Throwable cause)
  {
    super(cause);
  }

  public InvalidNotificationTypeException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
