/*
 * Gives callers a separate type for parent failures; every constructor hands its message, cause,
 * or neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidParentException extends com.torneno.exceptions.AppianException
{
  public InvalidParentException()
  {
    super();
  }

  public InvalidParentException(String message)
  {
    super(message);
  }

  public InvalidParentException(Throwable cause)
  {
    super(cause);
  }

  public InvalidParentException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
