/*
 * Plain unchecked exception whose constructors pass message and cause straight to
 * RuntimeException, with no error code.
 */
package com.torneno.suiteapi.common.exceptions;

public class DeprecatedException
  extends RuntimeException
{

  public DeprecatedException() {}
  public DeprecatedException(String message_) {super(message_);}
  public DeprecatedException(Throwable t_) {super(t_);}
  public DeprecatedException(String message_, Throwable t_) {super(message_, t_);}

}
