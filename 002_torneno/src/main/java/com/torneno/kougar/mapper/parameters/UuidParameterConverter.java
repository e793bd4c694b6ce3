/*
 * Encodes a uuid string, or each element of an array of them, as UTF-8 bytes for the engine.
 * Because it registers under String.class, once it is added it handles string parameters looked up
 * by that class.
 */
package com.torneno.kougar.mapper.parameters;

import com.torneno.kougar.mapper.ConversionMap;
import com.torneno.kougar.mapper.exceptions.ParameterException;

import java.nio.charset.StandardCharsets;

/**
 * Sends a uuid, or an array of uuids, as engine char strings (UTF-8 bytes).
 */
public class UuidParameterConverter implements ParameterConverter {

  @Override
  @SuppressWarnings("rawtypes")
  public Object convert(Class c, Object o, ConversionMap m) throws ParameterException {
    if (o == null) {
      return null;
    }
    if (o instanceof Object[]) {
      Object[] uuids = (Object[]) o;
      byte[][] converted = new byte[uuids.length][];
      for (int i = 0; i < uuids.length; i++) {
        // Each element recurses as a String, so a null element stays null and an element that is
        // not a string raises the ParameterException below.
        converted[i] = (byte[]) convert(String.class, uuids[i], m);
      }
      return converted;
    }
    if (!(o instanceof String)) {
      throw new ParameterException(c, o, m);
    }
    return ((String) o).getBytes(StandardCharsets.UTF_8);
  }

  @Override
  @SuppressWarnings("rawtypes")
  public Class getConversionClass() {
    return String.class;
  }

  @Override
  @SuppressWarnings("rawtypes")
  public Class getDestinationClass() {
    return byte[].class;
  }
}
