package com.torneno.suiteapi.common;

import com.torneno.kougar.mapper.parameters.ParameterConversionMap;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

/**
 * Handle conversion between List of Bean types and multi-dimensional array types in Kougar plugins.
 */
class ListOfBeanConverter extends TypeConverter {

  
  /**
   * Both overrides only delegate to TypeConverter and add no conversion logic of their own.
   */
  @Override
  public Object convertParameter(ParameterConversionMap m, Long typeId, Object value) throws InvalidTypeException {
    return super.convertParameter(m, typeId, value);
  }

  @Override
  public Object convertReturn(ReturnConversionMap m, Long typeId, Object value) throws InvalidTypeException {
    return super.convertReturn(m, typeId, value);
  }  
}
