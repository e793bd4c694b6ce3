/*
 * Signals an invalid community; its constructors only forward the optional message and cause to
 * com.torneno.exceptions.AppianException, adding no error code.
 */
package com.torneno.suiteapi.common.exceptions;

/**
   Thrown when an invalid community is passed in
**/
public class InvalidCommunityException
  extends com.torneno.exceptions.AppianException
{

  public InvalidCommunityException() {}
  public InvalidCommunityException(String message_) {super(message_);}
  public InvalidCommunityException(Throwable t_) {super(t_);}
  public InvalidCommunityException(String message_, Throwable t_) {super(message_, t_);}

}
