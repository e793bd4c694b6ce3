package com.torneno.suiteapi.messaging;

import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.AbstractReturnConverter;
import com.torneno.kougar.mapper.returns.FromDictionary;
import com.torneno.kougar.mapper.returns.ReturnConversionMap;

import java.util.List;

/**
 * Converts the engine's dictionary of a mapping (entries "name" and "value") to a {@link Mapping}.
 * The value is kept as the engine gives it.
 */
public class MappingReturnConverter extends AbstractReturnConverter implements FromDictionary {

  @Override
  @SuppressWarnings("rawtypes")
  public Class getConversionClass() {
    return Mapping.class;
  }

  @Override
  @SuppressWarnings("rawtypes")
  public Object convert(Class c, List l, ReturnConversionMap m) throws ReturnException {
    Mapping mapping = new Mapping();
    // A missing "name" entry leaves the name null instead of converting null.
    Object name = findInList(l, "name");
    mapping.setName(name == null ? null : (String) m.convert(String.class, name));
    // The value goes in unconverted, so it keeps whatever type the engine gave.
    mapping.setValue(findInList(l, "value"));
    return mapping;
  }
}
