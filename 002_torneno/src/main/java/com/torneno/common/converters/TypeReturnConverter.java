/*
 * Return converter that produces a Type from a raw result. A Number is looked up as a type id, a
 * String goes through the string overload of Type.getType, and an existing Type is returned
 * unchanged. Null yields null, while an InvalidTypeException from either lookup, or an input of
 * any other class, becomes a ReturnException.
 */
package com.torneno.common.converters;

import com.torneno.core.expr.portable.Type;
import com.torneno.kougar.mapper.ConversionMap;
import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.AbstractReturnConverter;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

public class TypeReturnConverter extends AbstractReturnConverter {

  @Override
  public Class getConversionClass() {
    return Type.class;
  }

  @Override
  public Object convert(Class c, Object o, ConversionMap cm) throws ReturnException {
    if (o == null) return null;
    else if (o instanceof Number) {
      try {
        return Type.getType((Number) o);
      }
      catch (InvalidTypeException e) {
        throw new ReturnException(c, o, (ReturnConversionMap) cm);
      }
    }
    else if (o instanceof String) {
      try {
        return Type.getType((String) o);
      }
      catch (InvalidTypeException e) {
        throw new ReturnException(c, o, (ReturnConversionMap) cm);
      }
    }
    else if (o instanceof Type) return o;
    else throw new ReturnException(c, o, (ReturnConversionMap) cm);
  }

}
