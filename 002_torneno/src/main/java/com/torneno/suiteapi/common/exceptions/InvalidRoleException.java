/*
 * Gives callers a separate type for role failures; every constructor hands its message, cause, or
 * neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidRoleException extends com.torneno.exceptions.AppianException
{
  public InvalidRoleException()
  {
    super();
  }

  public InvalidRoleException(String message)
  {
    super(message);
  }

  public InvalidRoleException(Throwable cause)
  {
    super(cause);
  }

  public InvalidRoleException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
