/*
 * Gives callers a separate type for security map failures; every constructor hands its message,
 * cause, or neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidSecurityMapException extends com.torneno.exceptions.AppianException
{
  public InvalidSecurityMapException()
  {
    super();
  }

  public InvalidSecurityMapException(String message)
  {
    super(message);
  }

  public InvalidSecurityMapException(Throwable cause)
  {
    super(cause);
  }

  public InvalidSecurityMapException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
