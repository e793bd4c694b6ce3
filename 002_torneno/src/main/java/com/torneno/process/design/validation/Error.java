package com.torneno.process.design.validation;

import java.io.Serializable;
import java.util.Arrays;

/**
 * One validation error: its numeric code and the tokens its message is filled with.
 */
public class Error implements Serializable {
  private static final long serialVersionUID = 1L;

  private final int errorCode;
  private final Object[] tokens;

  public Error(int errorCode, Object... tokens) {
    this.errorCode = errorCode;
    // The varargs array is kept as given, not copied. A caller that passes its own array and later
    // changes it changes this error's tokens.
    this.tokens = tokens;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public Object[] getTokens() {
    return tokens;
  }

  @Override
  public String toString() {
    // Tokens appear only when there are some, e.g. "Error [42]" or "Error [42 [a, b]]".
    return "Error [" + errorCode + (tokens == null || tokens.length == 0 ? "" : " " + Arrays.toString(tokens)) + "]";
  }
}
