/*
 * Gives callers a separate type for operation failures; every constructor hands its message,
 * cause, or neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidOperationException extends com.torneno.exceptions.AppianException
{
  public InvalidOperationException()
  {
    super();
  }

  public InvalidOperationException(String message)
  {
    super(message);
  }

  public InvalidOperationException(Throwable cause)
  {
    super(cause);
  }

  public InvalidOperationException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
