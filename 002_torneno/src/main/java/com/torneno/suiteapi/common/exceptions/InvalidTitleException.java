/*
 * Gives callers a separate type for title failures; every constructor hands its message, cause, or
 * neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidTitleException extends com.torneno.exceptions.AppianException
{
  public InvalidTitleException()
  {
    super();
  }

  public InvalidTitleException(String message)
  {
    super(message);
  }

  public InvalidTitleException(Throwable cause)
  {
    super(cause);
  }

  public InvalidTitleException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
