package com.torneno.suiteapi.common.exceptions;

/**
   Thrown when an invalid email address is passed in
**/
public class InvalidEmailAddressException
  extends com.torneno.exceptions.AppianException
{

  /**
   * Only message and cause constructors, from the base class in a different package.
   */
  public InvalidEmailAddressException() {}
  public InvalidEmailAddressException(String message_) {super(message_);}
  public InvalidEmailAddressException(Throwable t_) {super(t_);}
  public InvalidEmailAddressException(String message_, Throwable t_) {super(message_, t_);}

}
