package com.torneno.core.expr.exceptions;

/**
 * An error while parsing or evaluating an expression.
 */
public class ScriptException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  /**
   * Unchecked, since it extends RuntimeException.
   */
  public ScriptException(String message) {
    super(message);
  }

  public ScriptException(String message, Throwable cause) {
    super(message, cause);
  }

  public ScriptException(Throwable cause) {
    super(cause);
  }
}
