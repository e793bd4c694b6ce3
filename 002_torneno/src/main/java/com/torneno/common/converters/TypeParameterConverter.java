/*
 * Parameter converter that turns a Type into its integer type id. When the target is Object.class
 * it dispatches again on the value's runtime class through the ParameterConversionMap; otherwise
 * convertValue reads getTypeId() and narrows it to int, giving null when the id is null.
 */
package com.torneno.common.converters;

import com.torneno.core.expr.portable.Type;
import com.torneno.kougar.mapper.ConversionMap;
import com.torneno.kougar.mapper.exceptions.ParameterException;
import com.torneno.kougar.mapper.parameters.ParameterConversionMap;
import com.torneno.kougar.mapper.parameters.ParameterConverter;

public class TypeParameterConverter implements ParameterConverter {

  @Override
  public Object convert(Class c, Object o, ConversionMap m) throws ParameterException {
    if (o == null) return null;
    ParameterConversionMap pcm = (ParameterConversionMap) m;
    if (c == Object.class) {
      c = o.getClass();
      return pcm.convert(c, o);
    }
    else return convertValue(o);
  }

  static public Object convertValue(Object o) {
    if (o == null) return null;
    // The cast is unchecked, so a non-Type argument throws ClassCastException.
    Type t = (Type) o;
    Long typeId = t.getTypeId();
    return typeId != null ? typeId.intValue() : null;
  }

  @Override
  public Class getDestinationClass() {
    return Integer.class;
  }

  @Override
  public Class getConversionClass() {
    return Type.class;
  }

}
