/*
 * Type converter that discards its input in both directions: convertParameter and convertReturn
 * ignore the map, type id and value and always return null.
 */
package com.torneno.suiteapi.common;

import com.torneno.kougar.mapper.parameters.ParameterConversionMap;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

class NullValueConverter extends TypeConverter{
  public Object convertParameter (ParameterConversionMap m,Long typeId,Object value) throws InvalidTypeException
  {
    return null;
  }
  
  public Object convertReturn (ReturnConversionMap m,Long typeId,Object value) throws InvalidTypeException
  {
    return null;
  }
}
