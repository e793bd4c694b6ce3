package com.torneno.suiteapi.common.exceptions;

/**
   Thrown when an invalid anonymous user is passed in
**/
public class InvalidAnonymousUserException
  extends InvalidUserException
{

  /**
   * Subtype of InvalidUserException, so handlers for invalid users also catch it.
   */
  public InvalidAnonymousUserException() {}
  public InvalidAnonymousUserException(String message_) {super(message_);}
  public InvalidAnonymousUserException(Throwable t_) {super(t_);}
  public InvalidAnonymousUserException(String message_, Throwable t_) {super(message_, t_);}

}
