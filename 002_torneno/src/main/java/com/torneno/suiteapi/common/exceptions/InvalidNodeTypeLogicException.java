/*
 * Gives callers a separate type for node type logic failures; every constructor hands its message,
 * cause, or neither unchanged to the AppianException base.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidNodeTypeLogicException extends com.torneno.exceptions.AppianException
{
  public InvalidNodeTypeLogicException()
  {
    super();
  }

  public InvalidNodeTypeLogicException(String message)
  {
    super(message);
  }

  public InvalidNodeTypeLogicException(Throwable cause)
  {
    super(cause);
  }

  public InvalidNodeTypeLogicException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
