/*
 * Checked error for missing dependencies, offering only empty and message constructors, so none
 * takes a cause.
 */
package com.torneno.suiteapi.common.exceptions;

/**
   Thrown when dependencies are missing.
**/
public class InvalidDependencyException
  extends com.torneno.exceptions.AppianException
{

  public InvalidDependencyException() {}
  public InvalidDependencyException(String message_) {super(message_);}

}
