/*
 * Gives callers a separate type for supervisor failures; every constructor hands its message,
 * cause, or neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidSupervisorException extends com.torneno.exceptions.AppianException
{
  public InvalidSupervisorException()
  {
    super();
  }

  public InvalidSupervisorException(String message)
  {
    super(message);
  }

  public InvalidSupervisorException(Throwable cause)
  {
    super(cause);
  }

  public InvalidSupervisorException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
