/*
 * Gives callers a separate type for forum failures; every constructor hands its message, cause, or
 * neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidForumException extends com.torneno.exceptions.AppianException
{
  public InvalidForumException()
  {
    super();
  }

  public InvalidForumException(String message)
  {
    super(message);
  }

  public InvalidForumException(Throwable cause)
  {
    super(cause);
  }

  public InvalidForumException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
