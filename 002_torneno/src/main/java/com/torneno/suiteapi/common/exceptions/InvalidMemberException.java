/*
 * Gives callers a separate type for member failures; every constructor hands its message, cause,
 * or neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidMemberException extends com.torneno.exceptions.AppianException
{
  public InvalidMemberException()
  {
    super();
  }

  public InvalidMemberException(String message)
  {
    super(message);
  }

  public InvalidMemberException(Throwable cause)
  {
    super(cause);
  }

  public InvalidMemberException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
