package com.torneno.core.expr.exceptions;

/**
 * An error that an expression raised on purpose; it passes through function wrappers unchanged.
 */
public class IssuedException extends ExpressionRuntimeException {
  private static final long serialVersionUID = 1L;

  /**
   * No cause; the message is the argument of EXPRESSION_ERROR.
   */
  public IssuedException(String message) {
    super(message);
  }
}
