/*
 * Gives callers a separate type for group failures; every constructor hands its message, cause, or
 * neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidGroupException extends com.torneno.exceptions.AppianException
{
  public InvalidGroupException()
  {
    super();
  }

  public InvalidGroupException(String message)
  {
    super(message);
  }

  public InvalidGroupException(Throwable cause)
  {
    super(cause);
  }

  public InvalidGroupException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
