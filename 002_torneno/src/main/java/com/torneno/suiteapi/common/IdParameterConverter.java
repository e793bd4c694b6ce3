/*
 * Sends an Id to the mapper as a String by passing the Id's parameter form to the ConversionMap's
 * String conversion. A null Id is passed on as a null String rather than failing.
 */
package com.torneno.suiteapi.common;

import com.torneno.core.expr.Id;
import com.torneno.kougar.mapper.ConversionMap;
import com.torneno.kougar.mapper.exceptions.ParameterException;
import com.torneno.kougar.mapper.parameters.ParameterConverter;

/**
 * Convert between Kougar types and {@link Id} types
 */
final class IdParameterConverter implements ParameterConverter {
  public Object convert(Class conversionClass, Object toConvert, ConversionMap convMap) throws ParameterException {
    return convMap.convert(String.class, toConvert == null ? null : ((Id)toConvert).asParameter());
  }

  @SuppressWarnings("rawtypes")
  public Class getConversionClass() {
    return Id.class;
  }

  @Override
  public Class getDestinationClass() {
    return String.class;
  }
}
