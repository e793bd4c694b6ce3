/*
 * Defines the unchecked exception raised for every conversion failure in the mapper, with a helper
 * that renders the failing value for the message text.
 */
package com.torneno.kougar.mapper.exceptions;

/**
 * A value could not be converted between its engine and Java forms.
 */
public class ConversionException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public ConversionException(String message) {
    super(message);
  }

  public ConversionException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Renders a value as <text> (class name), with object arrays expanded deeply; text longer than
   * 200 characters is cut to 200 plus "...", so a large dictionary cannot flood the message.
   */
  protected static String describe(Object value) {
    if (value == null) {
      return "null";
    }
    String s;
    if (value instanceof Object[]) {
      s = java.util.Arrays.deepToString((Object[]) value);
    } else {
      s = String.valueOf(value);
    }
    if (s.length() > 200) {
      s = s.substring(0, 200) + "...";
    }
    return "<" + s + "> (" + value.getClass().getName() + ")";
  }
}
