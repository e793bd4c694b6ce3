/*
 * Exception type for an expression that failed to evaluate. Its only constructor takes a message
 * and the underlying cause.
 */
package com.torneno.process.expression;

import com.torneno.suiteapi.common.exceptions.AppianException;

/**
 * An expression could not be evaluated.
 */
public class ExpressionEvaluationException extends AppianException {
  private static final long serialVersionUID = 1L;

  public ExpressionEvaluationException(String message, Throwable cause) {
    super(message, cause);
  }
}
