package com.torneno.kougar.mapper.parameters;

import com.torneno.kougar.mapper.ConversionMap;
import com.torneno.kougar.mapper.Converter;
import com.torneno.kougar.mapper.exceptions.ParameterException;

/**
 * Converts a Java value of the converter's class to the engine value sent as a parameter.
 */
public interface ParameterConverter extends Converter {
  /**
   * c is the class asked for, which may be a superclass of o's class. m is the map used to convert
   * nested values.
   */
  @SuppressWarnings("rawtypes")
  Object convert(Class c, Object o, ConversionMap m) throws ParameterException;

  /**
   * @return the class of the engine values this converter gives
   */
  @SuppressWarnings("rawtypes")
  Class getDestinationClass();
}
