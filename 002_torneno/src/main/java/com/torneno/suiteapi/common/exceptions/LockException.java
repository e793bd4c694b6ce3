package com.torneno.suiteapi.common.exceptions;

/**
 * Used to indicate a lock on a resource or entry has failed
 */
public class LockException extends com.torneno.exceptions.AppianException
{
  /**
   * Checked exception for a failed lock on a resource or entry; constructors delegate unchanged to
   * AppianException.
   */
  public LockException()
  {
    super();
  }

  public LockException(String message)
  {
    super(message);
  }

  public LockException(Throwable cause)
  {
    super(cause);
  }

  public LockException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
