package com.torneno.suiteapi.common;

import com.torneno.kougar.mapper.parameters.ParameterConversionMap;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

/**
 * Booleans are held as Long values in the engine: numeric parameters are
 * mapped to Boolean, and returned values are converted to Long.
 */
class BooleanConverter extends TypeConverter
{
  @Override
public Object convertParameter(ParameterConversionMap m, Long typeId, Object parameterObject) throws InvalidTypeException
  {
    if (parameterObject instanceof Number)
    {
      // Any nonzero number becomes TRUE; intValue truncates, so 0.5 maps to FALSE.
      parameterObject = ((Number) parameterObject).intValue() == 0 ? Boolean.FALSE : Boolean.TRUE;
    }
    return m.convert(Boolean.class, parameterObject);
  }

  @Override
public Object convertReturn(ReturnConversionMap m, Long typeId, Object returnObject) throws InvalidTypeException
  {
    // Returns are always handed back as Long, whatever Boolean or number came in.
    return m.convert(Long.class, returnObject);
  }
}
