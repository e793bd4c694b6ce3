/*
 * Gives callers a separate type for thread failures; every constructor hands its message, cause,
 * or neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidThreadException extends com.torneno.exceptions.AppianException
{
  public InvalidThreadException()
  {
    super();
  }

  public InvalidThreadException(String message)
  {
    super(message);
  }

  public InvalidThreadException(Throwable cause)
  {
    super(cause);
  }

  public InvalidThreadException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
