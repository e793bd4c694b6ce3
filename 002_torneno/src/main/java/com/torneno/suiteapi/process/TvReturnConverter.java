/*
 * Turns returned values into TypedVariable objects. A null return gives null. A dictionary return
 * is read for its key, type and value entries, which are passed to the parent converter, and its
 * result is wrapped.
 */
package com.torneno.suiteapi.process;

import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.FromDictionary;
import com.torneno.kougar.mapper.returns.FromNull;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.common.NamedTypedValueReturnConverter;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

import java.util.List;
import java.util.Map;

public class TvReturnConverter extends NamedTypedValueReturnConverter implements FromNull, FromDictionary {

  @Override
  public Class getConversionClass() {
    return TypedVariable.class;
  }

  /**
   * A null return converts to no typed variable.
   */
  @Override
  public Object convert(Class d_, ReturnConversionMap m_) {
    return null;
  }

  @SuppressWarnings("rawtypes")
  @Override
  public Object convert(Class d_, List l_, ReturnConversionMap m_) throws ReturnException {
    String name;
    Map m = (Map) m_.convert(Map.class, l_);
    try {
      name = (String) m.get("key");
      return new TypedVariable(super.convert(m_, name, m.get("type"), m.get("value")));
    } catch (InvalidTypeException e) {
      // A type error is rethrown as a ReturnException carrying the target class, the raw list and
      // the conversion map.
      throw new ReturnException(d_, l_, m_, e);
    }
  }

}
