package com.torneno.kougar.mapper.returns;

import com.torneno.kougar.mapper.exceptions.ReturnException;

/**
 * A return converter that converts an engine string.
 */
public interface FromSymbol {
  @SuppressWarnings("rawtypes")
  Object convert(Class c, String s, ReturnConversionMap m) throws ReturnException;
}
