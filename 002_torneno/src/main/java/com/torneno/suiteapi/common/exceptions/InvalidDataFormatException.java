/*
 * Signals an invalid column format; constructors only forward the optional message and cause to
 * com.torneno.exceptions.AppianException, adding no error code.
 */
package com.torneno.suiteapi.common.exceptions;

/**
   Thrown when an invalid column format is found
**/
public class InvalidDataFormatException
  extends com.torneno.exceptions.AppianException
{

  public InvalidDataFormatException() {}
  public InvalidDataFormatException(String message_) {super(message_);}
  public InvalidDataFormatException(Throwable t_) {super(t_);}
  public InvalidDataFormatException(String message_, Throwable t_) {super(message_, t_);}

}
