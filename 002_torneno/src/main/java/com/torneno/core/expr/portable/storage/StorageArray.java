package com.torneno.core.expr.portable.storage;

import java.lang.reflect.Array;

/**
 * The storage of lists: reads and writes the items of a list's array storage. It is the same for
 * every item type; see {@link Storage#getArrayStorage()}.
 */
public final class StorageArray {
  static final StorageArray INSTANCE = new StorageArray();

  private StorageArray() {
  }

  /**
   * Sets an item of an array in the form of typed values (see
   * {@link Storage#newArrayTypedValueStorage}).
   *
   * @param array the array storage
   * @param index the position of the item
   * @param value the item, in the form of typed values
   */
  public void setElementAtTypedValueStorage(Object array, int index, Object value) {
    // Fails for an index out of range or an item that is not of the array's item class, e.g. an
    // Integer set into a Long[].
    Array.set(array, index, value);
  }
}
