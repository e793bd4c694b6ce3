/*
 * Gives callers a separate type for name failures; every constructor hands its message, cause, or
 * neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidNameException extends com.torneno.exceptions.AppianException
{
  public InvalidNameException()
  {
    super();
  }

  public InvalidNameException(String message)
  {
    super(message);
  }

  public InvalidNameException(Throwable cause)
  {
    super(cause);
  }

  public InvalidNameException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
