package com.torneno.type.formatter;

/**
 * Collects what went wrong while a value was formatted, such as a value nested deeper than the
 * node limit, for the caller to report next to the (partial) output.
 */
public class Diagnostic {
  private String errorMessage;

  /**
   * @return the last error recorded, or null if formatting went well
   */
  public String getErrorMessage() {
    return errorMessage;
  }

  public void setErrorMessage(String errorMessage) {
    // Replaces any earlier message, so only the last error is kept.
    this.errorMessage = errorMessage;
  }
}
