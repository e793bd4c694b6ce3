/*
 * Gives callers a separate type for node multiplicity failures; every constructor hands its
 * message, cause, or neither unchanged to the AppianException base.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidNodeMultiplicityException extends com.torneno.exceptions.AppianException
{
  public InvalidNodeMultiplicityException()
  {
    super();
  }

  public InvalidNodeMultiplicityException(String message)
  {
    super(message);
  }

  public InvalidNodeMultiplicityException(Throwable cause)
  {
    super(cause);
  }

  public InvalidNodeMultiplicityException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
