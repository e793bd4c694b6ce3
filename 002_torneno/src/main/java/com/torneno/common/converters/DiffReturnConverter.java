/*
 * Return converter that builds a Diff from a raw result: null passes through, an Object[] or int[]
 * goes to the matching Diff constructor, and any other input becomes a ReturnException carrying
 * the target class and the map.
 */
package com.torneno.common.converters;

import com.torneno.kougar.mapper.ConversionMap;
import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.AbstractReturnConverter;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.type.Diff;

public class DiffReturnConverter extends AbstractReturnConverter {

  @Override
  public Class getConversionClass() {
    return Diff.class;
  }

  @Override
  public Diff convert(Class c, Object o, ConversionMap cm) throws ReturnException {
    if (o == null) return null;
    else if (o instanceof Object[]) {
      return new Diff((Object[]) o);
    }
    else if (o instanceof int[]) return new Diff((int[]) o);
    else throw new ReturnException(c, o, (ReturnConversionMap) cm);
  }
}
