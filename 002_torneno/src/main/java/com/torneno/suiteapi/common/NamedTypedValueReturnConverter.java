/*
 * Return converter for NamedTypedValue: a dictionary from the backend is turned into a Map, its
 * "type" and "value" entries are converted by the inherited TypedValue logic, and the result is
 * wrapped with the "name" entry; a null backend value converts to null.
 */
package com.torneno.suiteapi.common;

import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.FromDictionary;
import com.torneno.kougar.mapper.returns.FromNull;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

import java.util.List;
import java.util.Map;

public class NamedTypedValueReturnConverter extends TypedValueReturnConverter implements FromNull, FromDictionary {
  public Class getConversionClass() {
    return NamedTypedValue.class;
  }

  public Object convert(Class destinationClass, ReturnConversionMap m) {
    return null;
  }

  public Object convert(Class destinationClass, List list, ReturnConversionMap m) throws ReturnException {
    Map map = (Map) m.convert(Map.class, list);

    try {
      String name = (String) map.get("name");
      return convert(m, name, map.get("type"), map.get("value"));
    } catch (InvalidTypeException e) {
      // Type errors are rewrapped as ReturnException so they match the failure this method
      // declares.
      throw new ReturnException(destinationClass, list, m, e);
    }
  }

  protected NamedTypedValue convert(ReturnConversionMap m, String name, Object instanceType, Object value) throws InvalidTypeException {
    TypedValue tv = super.convert(m, instanceType, value);
    // No named wrapper is built when the parent conversion yields null.
    if(tv == null) {
      return null;
    }
    NamedTypedValue ntv = new NamedTypedValue(tv);
    ntv.setName(name);
    return ntv;
  }
}
