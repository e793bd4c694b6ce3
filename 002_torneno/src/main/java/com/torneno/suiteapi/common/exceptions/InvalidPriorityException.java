/*
 * Gives callers a separate type for priority failures; every constructor hands its message, cause,
 * or neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidPriorityException extends com.torneno.exceptions.AppianException
{
  public InvalidPriorityException()
  {
    super();
  }

  public InvalidPriorityException(String message)
  {
    super(message);
  }

  public InvalidPriorityException(Throwable cause)
  {
    super(cause);
  }

  public InvalidPriorityException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
