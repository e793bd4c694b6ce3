package com.torneno.kougar.mapper.returns;

import com.torneno.kougar.mapper.ConversionMap;
import com.torneno.kougar.mapper.Converter;
import com.torneno.kougar.mapper.exceptions.ReturnException;

/**
 * Converts an engine return value to an object of the converter's class.
 */
public interface ReturnConverter extends Converter {
  /**
   * Returns an object of the given class, or throws ReturnException when the value cannot be
   * converted to it.
   */
  @SuppressWarnings("rawtypes")
  Object convert(Class c, Object o, ConversionMap m) throws ReturnException;
}
