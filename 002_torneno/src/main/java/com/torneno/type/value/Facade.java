package com.torneno.type.value;

/**
 * A read-only view of a value through which its items (of a list) and fields (of a record or a
 * dictionary) are reached as views of their own.
 *
 * @param <T> the form in which the values are held
 */
public interface Facade<T> {

  /**
   * The value seen through this view.
   */
  T wrapped();

  /**
   * The plain Java form of the value; null for a null value.
   */
  Object value();

  /**
   * The number of items of a list; 1 for any other non-null value and 0 for a null value.
   */
  int count();

  /**
   * The item at the given position (from 0) of a list.
   */
  Facade<T> nth(int index);

  /**
   * The field with the given name of a record, or the entry with the given key of a dictionary.
   */
  Facade<T> valAt(String key);
}
