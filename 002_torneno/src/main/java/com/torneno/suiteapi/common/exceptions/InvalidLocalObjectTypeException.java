/*
 * Gives callers a separate type for local object type failures; every constructor hands its
 * message, cause, or neither unchanged to AppianException.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidLocalObjectTypeException extends com.torneno.exceptions.AppianException
{
  public InvalidLocalObjectTypeException()
  {
    super();
  }

  public InvalidLocalObjectTypeException(String message)
  {
    super(message);
  }

  public InvalidLocalObjectTypeException(Throwable cause)
  {
    super(cause);
  }

  public InvalidLocalObjectTypeException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
