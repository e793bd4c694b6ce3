package com.torneno.core.expr.exceptions;

/**
 * An error raised by a function while it evaluates.
 */
public class FunctionException extends ScriptException {
  private static final long serialVersionUID = 1L;

  /**
   * A ScriptException, so it passes wherever that is caught or declared.
   */
  public FunctionException(String message) {
    super(message);
  }

  public FunctionException(String message, Throwable cause) {
    super(message, cause);
  }

  public FunctionException(Throwable cause) {
    super(cause);
  }
}
