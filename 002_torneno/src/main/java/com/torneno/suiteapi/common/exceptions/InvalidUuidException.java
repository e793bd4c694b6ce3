/*
 * Gives callers a separate type for UUID failures; every constructor hands its message, cause, or
 * neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidUuidException extends com.torneno.exceptions.AppianException
{
  public InvalidUuidException()
  {
    super();
  }

  public InvalidUuidException(String message)
  {
    super(message);
  }

  public InvalidUuidException(Throwable cause)
  {
    super(cause);
  }

  public InvalidUuidException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
