/*
 * Adds no state or behaviour of its own, so callers can tell it apart only by type; each
 * constructor forwards its arguments to AppianException as given.
 */
package com.torneno.suiteapi.common.exceptions;

/**
 * Used to indicate that login failed.
 */
public class InvalidLoginException extends com.torneno.exceptions.AppianException
{
  public InvalidLoginException()
  {
    super();
  }

  public InvalidLoginException(String message)
  {
    super(message);
  }

  public InvalidLoginException(Throwable cause)
  {
    super(cause);
  }

  public InvalidLoginException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
