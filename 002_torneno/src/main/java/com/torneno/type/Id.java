package com.torneno.type;

/**
 * An object known by an id.
 *
 * @param <I> the id type
 */
public interface Id<I> {
  /**
   * The id may be of any type, not only a number.
   */
  I getId();
}
