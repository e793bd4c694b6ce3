/*
 * Gives callers a separate type for schedule type failures; every constructor hands its message,
 * cause, or neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidScheduleTypeException extends com.torneno.exceptions.AppianException
{
  public InvalidScheduleTypeException()
  {
    super();
  }

  public InvalidScheduleTypeException(String message)
  {
    super(message);
  }

  public InvalidScheduleTypeException(Throwable cause)
  {
    super(cause);
  }

  public InvalidScheduleTypeException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
