/*
 * Gives callers a separate type for expression failures; every constructor hands its message,
 * cause, or neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidExpressionException extends com.torneno.exceptions.AppianException
{
  public InvalidExpressionException()
  {
    super();
  }

  public InvalidExpressionException(String message)
  {
    super(message);
  }

  public InvalidExpressionException(Throwable cause)
  {
    super(cause);
  }

  public InvalidExpressionException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
