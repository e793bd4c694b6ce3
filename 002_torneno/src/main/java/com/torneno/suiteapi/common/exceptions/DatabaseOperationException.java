package com.torneno.suiteapi.common.exceptions;

/**
   Thrown to indicate that an operation against the database has
   failed for some reason.  Specific details on the error can be
   obtained from the message and/or cause.
**/
public class DatabaseOperationException
  extends com.torneno.exceptions.AppianException
{

  /**
   * Extends a different base class from this package's AppianException, so the constructors
   * available are those of com.torneno.exceptions.AppianException.
   */
  public DatabaseOperationException ()
  {
  }
  public DatabaseOperationException (String message_)
  {
    super (message_);
  }
  public DatabaseOperationException (Throwable t_)
  {
    super (t_);
  }
  public DatabaseOperationException (String message_, Throwable t_)
  {
    super (message_, t_);
  }

}
