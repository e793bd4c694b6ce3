/*
 * Gives callers a separate type for message failures; every constructor hands its message, cause,
 * or neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidMessageException extends com.torneno.exceptions.AppianException
{
  public InvalidMessageException()
  {
    super();
  }

  public InvalidMessageException(String message)
  {
    super(message);
  }

  public InvalidMessageException(Throwable cause)
  {
    super(cause);
  }

  public InvalidMessageException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
