/*
 * Gives callers a separate type for version failures; every constructor hands its message, cause,
 * or neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidVersionException extends com.torneno.exceptions.AppianException
{
  public InvalidVersionException()
  {
    super();
  }

  public InvalidVersionException(String message)
  {
    super(message);
  }

  public InvalidVersionException(Throwable cause)
  {
    super(cause);
  }

  public InvalidVersionException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
