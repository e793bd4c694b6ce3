package com.torneno.kougar.mapper.parameters;

import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

/**
 * Converts a Java value of the given data type to its engine value.
 */
public interface TypeParameterConversion {
  /**
   * typeId names the data type of value. m converts nested values.
   */
  Object convertParameter(ParameterConversionMap m, Long typeId, Object value) throws InvalidTypeException;
}
