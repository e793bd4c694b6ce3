/*
 * Base checked exception for the expression system; constructors pass message and cause unchanged
 * to com.torneno.exceptions.AppianException, not this package's class.
 */
package com.torneno.suiteapi.common.exceptions;

/**
   Base exception for expression system
**/
public class ExpressionException
  extends com.torneno.exceptions.AppianException
{

  public ExpressionException() {}
  public ExpressionException(String message_) {super(message_);}
  public ExpressionException(Throwable t_) {super(t_);}
  public ExpressionException(String message_, Throwable t_) {super(message_, t_);}

}
