/*
 * Signals an invalid attachment; its constructors only forward the optional message and cause to
 * com.torneno.exceptions.AppianException, adding no error code.
 */
package com.torneno.suiteapi.common.exceptions;

/**
   Thrown when an invalid attachment is passed in
**/
public class InvalidAttachmentException
  extends com.torneno.exceptions.AppianException
{

  public InvalidAttachmentException() {}
  public InvalidAttachmentException(String message_) {super(message_);}
  public InvalidAttachmentException(Throwable t_) {super(t_);}
  public InvalidAttachmentException(String message_, Throwable t_) {super(message_, t_);}

}
