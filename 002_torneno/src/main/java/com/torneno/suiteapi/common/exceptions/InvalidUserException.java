/*
 * Extends InvalidCreatorException, so handlers catching that type also catch this one; its four
 * constructors pass their arguments straight up.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidUserException extends InvalidCreatorException
{
  public InvalidUserException()
  {
    super();
  }

  public InvalidUserException(String message)
  {
    super(message);
  }

  public InvalidUserException(Throwable cause)
  {
    super(cause);
  }

  public InvalidUserException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
