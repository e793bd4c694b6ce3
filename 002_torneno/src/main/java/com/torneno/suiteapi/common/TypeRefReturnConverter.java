/*
 * Rebuilds TypeRef objects from returned values. A List goes to a BeanReturnConverter. Any other
 * value is first converted to Long by the conversion map and then wrapped in a TypeRef, and a null
 * Long gives null.
 */
package com.torneno.suiteapi.common;

import com.torneno.kougar.mapper.ConversionMap;
import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.AbstractReturnConverter;
import com.torneno.kougar.mapper.returns.BeanReturnConverter;
import com.torneno.type.TypeRef;

import java.util.List;

class TypeRefReturnConverter extends AbstractReturnConverter
{
  private final BeanReturnConverter beanConverter = new BeanReturnConverter();

  @Override
  public Object convert(Class c, Object o, ConversionMap cm) throws ReturnException
  {
    if (o instanceof List)
    {
      return beanConverter.convert(c, o, cm);
    }

    Long typeId = (Long) cm.convert(Long.class, o);
    return typeId == null ? null : new TypeRef(typeId);
  }

  public Class getConversionClass()
  {
    return TypeRef.class;
  }
}
