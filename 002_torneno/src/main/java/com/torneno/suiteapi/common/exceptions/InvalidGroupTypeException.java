/*
 * Gives callers a separate type for group type failures; every constructor hands its message,
 * cause, or neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidGroupTypeException extends com.torneno.exceptions.AppianException
{
  public InvalidGroupTypeException()
  {
    super();
  }

  public InvalidGroupTypeException(String message)
  {
    super(message);
  }

  public InvalidGroupTypeException(Throwable cause)
  {
    super(cause);
  }

  public InvalidGroupTypeException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
