package com.torneno.common.dml;

/**
 * Abstract class.
 *
 * Extend the hash table, associating a set of integer indices with each key.
 */
public abstract class GroupSet extends GroupSetTHash {

  /**
   * The values of the hash set. Missing entries are represented with the default
   * value DEFAULT_VALUE.
   */
  protected transient int[][] values;

  /**
   * Number of indices actually stored per slot; the int[] in values may be longer because it grows
   * ahead of need.
   */
  protected int[] valuesLength;

  abstract boolean isDefaultValue(int index);

  /**
   * Inserts a value into the set.
   *
   * @param index the index at which idx can be inserted, or if this is negative,
   *              the index of idx in the set.
   * @return the index at which the value was inserted.
   */
  protected int recordIndex(int idx, int index) {
    // A negative index means the key already has a slot, so only a fresh slot counts as a new
    // mapping for the base table's bookkeeping.
    boolean isNewMapping = true;
    boolean usedFreeSlot;
    if (index < 0) {
      // Key already present in the map
      index = -index - 1;
      // Taken before the slot is written, since afterwards the slot is no longer the default
      // value.
      usedFreeSlot = isDefaultValue(index);
      isNewMapping = false;
      int[] l = values[index];
      int idxIndex = valuesLength[index];
      int length = l.length;
      // The stored count is bumped first, so a full array (length equal to the old count) gets a
      // larger copy before the write at idxIndex.
      if (length < ++valuesLength[index]) {
        int[] t = Dml.preallocate(l, length);
        System.arraycopy(l, 0, t, 0, length);
        l = t;
      }
      l[idxIndex] = idx;
      values[index] = l;

    }
    else {
      usedFreeSlot = true;
      values[index] = new int[] { idx };
      valuesLength[index] = 1;
    }
    // Only a key seen for the first time reaches postInsertHook; appending to an existing key
    // leaves size unchanged.
    if (isNewMapping) {
      postInsertHook(usedFreeSlot);
    }

    return index;
  }

  /**
   * Returns the array of indices corresponding to this GroupSet
   *
   * @return the array of indices corresponding to this GroupSet
   */
  public int[][] indices() {
    // Compression must run first so values holds exactly one trimmed row per distinct key.
    compress();
    if (null == values) {
      return Dml.ELLi;
    }
    return values;
  }

  /**
   * Returns the array of unique indices corresponding to this GroupSet
   *
   * @return the array of unique indices corresponding to this GroupSet
   */
  public int[] uniqueIndices() {
    compress();
    if (null == values) {
      return Dml.ELi;
    }

    int length = values.length;
    if (0 == length) {
      return Dml.ELi;
    }
    int[] a = new int[length];
    for (int i = 0; i < length; i++) {
      // Each row keeps its indices in insertion order, so element 0 is the first position where
      // that key appeared.
      a[i] = values[i][0];
    }

    return a;
  }

  protected abstract void compress();

}
