/*
 * Converts user ids in both directions. A parameter String is resolved with UserId.getUserId, and
 * a Number becomes a Long; anything else, null included, throws ParameterException. On return,
 * null and Strings pass through, Numbers are mapped to a name by UserId.getUserName, and any other
 * value is converted to String by the map.
 */
package com.torneno.suiteapi.common;

import com.torneno.core.type.UserId;
import com.torneno.kougar.mapper.exceptions.ParameterException;
import com.torneno.kougar.mapper.parameters.ParameterConversionMap;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

class UserIdConverter extends TypeConverter
{
  @Override
  public Object convertParameter(ParameterConversionMap m, Long typeId, Object value) throws InvalidTypeException
  {
    if (value instanceof String)
    {
      return UserId.getUserId((String)value);
    }
    else if (value instanceof Number)
    {
      return Long.valueOf(((Number)value).longValue());
    }
    else
    {
      throw new ParameterException(byte[].class, value, m);
    }
  }

  @Override
  public Object convertReturn(ReturnConversionMap m, Long typeId, Object value) throws InvalidTypeException
  {
    if (value == null)
    {
      return null;
    }

    if (value instanceof String)
    {
      return value;
    }
    else if (value instanceof Number)
    {
      // The number is narrowed with intValue before the name lookup.
      return UserId.getUserName(((Number)value).intValue());
    }
    else
    {
      return m.convert(String.class, value);
    }
  }
}
