/*
 * Gives callers a separate type for state failures; every constructor hands its message, cause, or
 * neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidStateException extends com.torneno.exceptions.AppianException
{
  public InvalidStateException()
  {
    super();
  }

  public InvalidStateException(String message)
  {
    super(message);
  }

  public InvalidStateException(Throwable cause)
  {
    super(cause);
  }

  public InvalidStateException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
