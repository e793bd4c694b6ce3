/*
 * Gives callers a separate type for page failures; every constructor hands its message, cause, or
 * neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidPageException extends com.torneno.exceptions.AppianException
{
  public InvalidPageException()
  {
    super();
  }

  public InvalidPageException(String message)
  {
    super(message);
  }

  public InvalidPageException(Throwable cause)
  {
    super(cause);
  }

  public InvalidPageException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
