/*
 * Reports an engine value that could not be converted to the Java class asked for. The message
 * carries the rendered engine value and the target class, and the variants append a cause or a
 * detail string.
 */
package com.torneno.kougar.mapper.exceptions;

import com.torneno.kougar.mapper.returns.ReturnConversionMap;

/**
 * An engine return value could not be converted to the Java class asked for.
 */
public class ReturnException extends ConversionException {
  private static final long serialVersionUID = 1L;

  @SuppressWarnings("rawtypes")
  public ReturnException(Class targetClass, Object value, ReturnConversionMap map) {
    super("Cannot convert return value " + describe(value) + " to " + targetClass);
  }

  /**
   * The cause's text goes into the message and the cause is also chained, so both a log line and a
   * stack trace show the underlying reflection or parsing error.
   */
  @SuppressWarnings("rawtypes")
  public ReturnException(Class targetClass, Object value, ReturnConversionMap map, Throwable cause) {
    super("Cannot convert return value " + describe(value) + " to " + targetClass + ": " + cause, cause);
  }

  @SuppressWarnings("rawtypes")
  public ReturnException(Class targetClass, Object value, ReturnConversionMap map, String detail) {
    super("Cannot convert return value " + describe(value) + " to " + targetClass + ": " + detail);
  }
}
