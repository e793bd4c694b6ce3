package com.torneno.kougar.mapper.returns;

import com.torneno.kougar.mapper.exceptions.ReturnException;

import java.util.List;

/**
 * A return converter that converts an engine dictionary: a list of two-element arrays, name first.
 */
public interface FromDictionary {
  @SuppressWarnings("rawtypes")
  Object convert(Class c, List l, ReturnConversionMap m) throws ReturnException;
}
