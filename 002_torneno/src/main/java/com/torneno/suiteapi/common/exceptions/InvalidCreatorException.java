/*
 * Deprecated unchecked exception; its constructors pass message and cause straight to
 * RuntimeException, carrying no error code.
 */
package com.torneno.suiteapi.common.exceptions;

@Deprecated
public class InvalidCreatorException extends RuntimeException
{

  public InvalidCreatorException() {}
  public InvalidCreatorException(String message_) {super(message_);}
  public InvalidCreatorException(Throwable t_) {super(t_);}
  public InvalidCreatorException(String message_, Throwable t_) {super(message_, t_);}

}
