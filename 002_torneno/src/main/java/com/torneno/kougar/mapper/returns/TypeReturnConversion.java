package com.torneno.kougar.mapper.returns;

import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

/**
 * Converts an engine value of the given data type to its Java value.
 */
public interface TypeReturnConversion {
  /**
   * The type id is a boxed Long, so implementations may be handed null.
   */
  Object convertReturn(ReturnConversionMap m, Long typeId, Object value) throws InvalidTypeException;
}
