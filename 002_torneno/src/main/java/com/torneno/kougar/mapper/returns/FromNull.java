package com.torneno.kougar.mapper.returns;

import com.torneno.kougar.mapper.exceptions.ReturnException;

/**
 * A return converter that also converts a null engine value.
 */
public interface FromNull {
  @SuppressWarnings("rawtypes")
  Object convert(Class c, ReturnConversionMap m) throws ReturnException;
}
