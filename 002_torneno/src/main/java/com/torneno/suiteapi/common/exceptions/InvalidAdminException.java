package com.torneno.suiteapi.common.exceptions;

/**
   Thrown when an invalid ADMIN object is passed in
**/
public class InvalidAdminException extends com.torneno.exceptions.AppianException
{

  /**
   * Extends the AppianException from a different package.
   */
  public InvalidAdminException () {
  }

  public InvalidAdminException (String message_) {
    super (message_);
  }

  public InvalidAdminException (Throwable t_) {
    super (t_);
  }

  public InvalidAdminException (String message_, Throwable t_)
  {
    super (message_, t_);
  }

}
