/*
 * Turns a Java map into the engine dictionary form: one two-element array per entry, in the map's
 * own iteration order, with keys turned into strings and values converted through the map by their
 * runtime class.
 */
package com.torneno.kougar.mapper.parameters;

import com.torneno.kougar.mapper.ConversionMap;
import com.torneno.kougar.mapper.exceptions.ParameterException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends a map as an engine dictionary: one name/value array per entry, the value converted by its
 * class.
 */
public class MapParameterConverter implements ParameterConverter {

  @Override
  @SuppressWarnings({"rawtypes", "unchecked"})
  public Object convert(Class c, Object o, ConversionMap m) throws ParameterException {
    if (o == null) {
      return null;
    }
    List list = new ArrayList();
    for (Object e : ((Map) o).entrySet()) {
      Map.Entry entry = (Map.Entry) e;
      Object value = entry.getValue();
      // String.valueOf turns a null key into the text "null"; a null value stays null without any
      // lookup, since it has no class to select a converter.
      list.add(new Object[] {String.valueOf(entry.getKey()), value == null ? null : m.convert(value.getClass(), value)});
    }
    return list;
  }

  @Override
  @SuppressWarnings("rawtypes")
  public Class getConversionClass() {
    return Map.class;
  }

  @Override
  @SuppressWarnings("rawtypes")
  public Class getDestinationClass() {
    return List.class;
  }
}
