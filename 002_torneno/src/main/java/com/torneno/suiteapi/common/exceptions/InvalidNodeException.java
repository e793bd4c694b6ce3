/*
 * Gives callers a separate type for node failures; every constructor hands its message, cause, or
 * neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidNodeException extends com.torneno.exceptions.AppianException
{
  public InvalidNodeException()
  {
    super();
  }

  public InvalidNodeException(String message)
  {
    super(message);
  }

  public InvalidNodeException(Throwable cause)
  {
    super(cause);
  }

  public InvalidNodeException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
