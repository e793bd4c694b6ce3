package com.torneno.core.expr.exceptions;

/**
 * A function was called with too few or too many parameters.
 */
public class ParameterCountException extends FunctionException {
  private static final long serialVersionUID = 1L;

  public ParameterCountException(String message) {
    super(message);
  }

  /**
   * Given 3, min 1, max 2 reads "Expected 1 to 2 parameters, but found 3"; max -1 reads "1 to any
   * number of".
   */
  public ParameterCountException(int given, int min, int max) {
    super("Expected " + (min == max ? String.valueOf(min) : min + " to " + (max < 0 ? "any number of" : String.valueOf(max)))
        + " parameters, but found " + given);
  }
}
