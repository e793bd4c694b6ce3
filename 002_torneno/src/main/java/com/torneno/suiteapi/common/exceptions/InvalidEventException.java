/*
 * Gives callers a separate type for event failures; every constructor hands its message, cause, or
 * neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidEventException extends com.torneno.exceptions.AppianException
{
  public InvalidEventException()
  {
    super();
  }

  public InvalidEventException(String message)
  {
    super(message);
  }

  public InvalidEventException(Throwable cause)
  {
    super(cause);
  }

  public InvalidEventException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
