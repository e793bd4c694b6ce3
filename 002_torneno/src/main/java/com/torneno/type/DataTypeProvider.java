package com.torneno.type;

import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

/**
 * Looks up data types by id.
 */
public interface DataTypeProvider {

  /**
   * The type with the given id.
   *
   * @throws InvalidTypeException if there is no such type
   */
  DataType getType(Long id) throws InvalidTypeException;

  /**
   * The type with the given id, without a checked exception; what happens for an unknown id is up
   * to the implementation.
   */
  DataType getTypeSafe(Long id);
}
