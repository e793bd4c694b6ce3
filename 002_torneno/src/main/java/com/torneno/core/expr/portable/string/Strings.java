package com.torneno.core.expr.portable.string;

/**
 * String helpers of the expression core.
 */
public final class Strings {
  private Strings() {}

  public static boolean isNullOrEmpty(String s) {
    return s == null || s.isEmpty();
  }

  /**
   * True for null, the empty string and strings of whitespace only.
   */
  public static boolean isBlank(String s) {
    // trim drops only characters up to U+0020, so a string of no-break spaces is not blank.
    return s == null || s.trim().isEmpty();
  }
}
