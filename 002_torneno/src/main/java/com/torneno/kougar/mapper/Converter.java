package com.torneno.kougar.mapper;

/**
 * A converter between engine values and Java values for one Java class.
 */
public interface Converter {
  /**
   * The engine's null integer.
   */
  Integer NULL_INTEGER = Integer.MIN_VALUE;

  /**
   * @return the Java class this converter handles
   */
  @SuppressWarnings("rawtypes")
  Class getConversionClass();
}
