/*
 * Signals an invalid attribute; its constructors only forward the optional message and cause to
 * com.torneno.exceptions.AppianException, adding no error code.
 */
package com.torneno.suiteapi.common.exceptions;

/**
   Thrown when an invalid attribute is passed in
**/
public class InvalidAttributeException
  extends com.torneno.exceptions.AppianException
{

  public InvalidAttributeException() {}
  public InvalidAttributeException(String message_) {super(message_);}
  public InvalidAttributeException(Throwable t_) {super(t_);}
  public InvalidAttributeException(String message_, Throwable t_) {super(message_, t_);}

}
