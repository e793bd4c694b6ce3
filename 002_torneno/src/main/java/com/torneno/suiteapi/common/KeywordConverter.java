/*
 * A TypeConverter whose parameter and return conversions both ignore the map, the type id and the
 * value. Both always return null without throwing.
 */
package com.torneno.suiteapi.common;

import com.torneno.kougar.mapper.parameters.ParameterConversionMap;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

/**
 * Handle conversion between Keyword types in Kougar plugins.
 */
final class KeywordConverter extends TypeConverter {
  
  public Object convertParameter(ParameterConversionMap m, Long typeId, Object value) throws InvalidTypeException {
    return null;
  }
  
  public Object convertReturn(ReturnConversionMap m, Long typeId, Object value) throws InvalidTypeException {
    return null;
  }

}
