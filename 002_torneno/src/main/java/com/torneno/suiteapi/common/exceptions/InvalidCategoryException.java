/*
 * Signals an invalid category; its constructors only forward the optional message and cause to
 * com.torneno.exceptions.AppianException, adding no error code.
 */
package com.torneno.suiteapi.common.exceptions;

/**
   Thrown when an invalid category is passed in
**/
public class InvalidCategoryException
  extends com.torneno.exceptions.AppianException
{

  public InvalidCategoryException() {}
  public InvalidCategoryException(String message_) {super(message_);}
  public InvalidCategoryException(Throwable t_) {super(t_);}
  public InvalidCategoryException(String message_, Throwable t_) {super(message_, t_);}

}
