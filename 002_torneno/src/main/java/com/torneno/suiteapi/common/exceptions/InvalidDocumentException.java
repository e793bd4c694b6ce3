/*
 * Signals an invalid document; its constructors only forward the optional message and cause to
 * com.torneno.exceptions.AppianException, adding no error code.
 */
package com.torneno.suiteapi.common.exceptions;

/**
   Thrown when an invalid document is passed in
**/
public class InvalidDocumentException
  extends com.torneno.exceptions.AppianException
{

  public InvalidDocumentException() {}
  public InvalidDocumentException(String message_) {super(message_);}
  public InvalidDocumentException(Throwable t_) {super(t_);}
  public InvalidDocumentException(String message_, Throwable t_) {super(message_, t_);}

}
