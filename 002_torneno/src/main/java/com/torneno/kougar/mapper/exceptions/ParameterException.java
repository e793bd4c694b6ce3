/*
 * Reports a Java value that could not be converted to engine form. Each constructor builds its
 * message from the rendered value and the target class, and the variants append a cause or a
 * detail string after a colon.
 */
package com.torneno.kougar.mapper.exceptions;

import com.torneno.kougar.mapper.ConversionMap;

/**
 * A Java value could not be converted to the engine form of a parameter.
 */
public class ParameterException extends ConversionException {
  private static final long serialVersionUID = 1L;

  /**
   * This variant has no cause or detail; the uuid converter uses it when it is given a value that
   * is not a string.
   */
  @SuppressWarnings("rawtypes")
  public ParameterException(Class targetClass, Object value, ConversionMap map) {
    super("Cannot convert parameter " + describe(value) + " as " + targetClass);
  }

  @SuppressWarnings("rawtypes")
  public ParameterException(Class targetClass, Object value, ConversionMap map, Throwable cause) {
    super("Cannot convert parameter " + describe(value) + " as " + targetClass + ": " + cause, cause);
  }

  @SuppressWarnings("rawtypes")
  public ParameterException(Class targetClass, Object value, ConversionMap map, String detail) {
    super("Cannot convert parameter " + describe(value) + " as " + targetClass + ": " + detail);
  }
}
