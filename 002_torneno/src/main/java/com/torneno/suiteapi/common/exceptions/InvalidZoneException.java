/*
 * Gives callers a separate type for zone failures; every constructor hands its message, cause, or
 * neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidZoneException extends com.torneno.exceptions.AppianException
{
  public InvalidZoneException()
  {
    super();
  }

  public InvalidZoneException(String message)
  {
    super(message);
  }

  public InvalidZoneException(Throwable cause)
  {
    super(cause);
  }

  public InvalidZoneException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
