package com.torneno.type;

/**
 * An object known by a uuid.
 *
 * @param <U> the uuid type
 */
public interface Uuid<U> {
  /**
   * The uuid may be of any type, not only a string.
   */
  U getUuid();
}
