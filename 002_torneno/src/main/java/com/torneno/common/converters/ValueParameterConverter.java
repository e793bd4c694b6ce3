/*
 * Parameter converter for Value: with target Object.class it hands the value back to the
 * ParameterConversionMap keyed by its runtime class, otherwise it casts to Value and returns
 * asParameterTuple(); null input yields null.
 */
package com.torneno.common.converters;

import com.torneno.core.expr.portable.Value;
import com.torneno.kougar.mapper.ConversionMap;
import com.torneno.kougar.mapper.exceptions.ParameterException;
import com.torneno.kougar.mapper.parameters.ParameterConversionMap;
import com.torneno.kougar.mapper.parameters.ParameterConverter;

public class ValueParameterConverter implements ParameterConverter {

  @Override
  public Object convert(Class c, Object o, ConversionMap m) throws ParameterException {
    if (o == null) return null;
    if (c == Object.class) {
      c = o.getClass();
      ParameterConversionMap pcm = (ParameterConversionMap) m;
      return pcm.convert(c, o);
    }
    else {
      // Any target other than Object.class takes this path, so the argument must be a Value or the
      // cast throws.
      Value v = (Value) o;
      return v.asParameterTuple();
    }
  }

  @Override
  public Class getDestinationClass() {
    return Object.class;
  }

  public Class getConversionClass() {
    return Value.class;
  }

}
