/*
 * Converts an engine dictionary into a LinkedHashMap that keeps the entry order; the values stay
 * in engine form and are not converted further.
 */
package com.torneno.kougar.mapper.returns;

import com.torneno.kougar.mapper.exceptions.ReturnException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts an engine dictionary to a map from entry name to the entry's engine value, in order.
 */
public class MapReturnConverter extends AbstractReturnConverter implements FromDictionary, FromNull {

  @Override
  @SuppressWarnings("rawtypes")
  public Class getConversionClass() {
    return Map.class;
  }

  @Override
  @SuppressWarnings("rawtypes")
  public Object convert(Class c, ReturnConversionMap m) throws ReturnException {
    // A null engine value gives a null map, not an empty one.
    return null;
  }

  @Override
  @SuppressWarnings({"rawtypes", "unchecked"})
  public Object convert(Class c, List l, ReturnConversionMap m) throws ReturnException {
    if (l == null) {
      return null;
    }
    Map map = new LinkedHashMap();
    for (Object entry : l) {
      Object[] pair = (Object[]) entry;
      // A repeated name keeps the position where it first appeared but takes the last value given
      // for it.
      map.put(pair[0], pair[1]);
    }
    return map;
  }
}
