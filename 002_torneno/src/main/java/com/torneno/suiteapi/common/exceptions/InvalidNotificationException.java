/*
 * Gives callers a separate type for notification failures; every constructor hands its message,
 * cause, or neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidNotificationException extends com.torneno.exceptions.AppianException
{
  public InvalidNotificationException()
  {
    super();
  }

  public InvalidNotificationException(String message)
  {
    super(message);
  }

  public InvalidNotificationException(Throwable cause)
  {
    super(cause);
  }

  public InvalidNotificationException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
