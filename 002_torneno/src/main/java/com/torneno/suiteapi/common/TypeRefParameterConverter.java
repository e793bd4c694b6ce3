/*
 * Converts a TypeRef parameter to an Integer id for the mapper. A null input or a null reference
 * gives null; otherwise the reference's id is narrowed to int with intValue.
 */
package com.torneno.suiteapi.common;

import com.torneno.kougar.mapper.ConversionMap;
import com.torneno.kougar.mapper.exceptions.ParameterException;
import com.torneno.kougar.mapper.parameters.ParameterConverter;
import com.torneno.type.TypeRef;

class TypeRefParameterConverter implements ParameterConverter
{
  public Object convert(Class c, Object o, ConversionMap m) throws ParameterException
  {
    if (o == null)
    {
      return null;
    }
    TypeRef typeRef = (TypeRef)o;
    return typeRef.isNullRef() ? null : Integer.valueOf(typeRef.getId().intValue());
  }

  public Class getConversionClass()
  {
    return TypeRef.class;
  }

  @Override
  public Class getDestinationClass()
  {
    return Integer.class;
  }
}
