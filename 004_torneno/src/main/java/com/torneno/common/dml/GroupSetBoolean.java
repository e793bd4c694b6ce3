/*
 * Groups the positions of a boolean array by value, using two fixed slots in place of a hash
 * table: slot 0 holds the positions of false and slot 1 those of true. The private constructor,
 * reached through group, calls setUp and then put for each element, so each slot lists its
 * positions in ascending order. The keys bitmask records which values were seen. keys,
 * uniqueIndices, countUnique and compress all switch on that same bitmask, so their results line
 * up. The parent's table-sizing hooks do nothing here.
 */
package com.torneno.common.dml;

import java.util.Arrays;

import javax.annotation.concurrent.Immutable;

@Immutable
public class GroupSetBoolean extends GroupSet {

  /**
   * Flags that indicate what values *might* be in the set
   */
  protected transient int keys = 0;

  /**
   * Bits ORed into keys by put; keys can therefore only hold 0 to 3, the cases each switch
   * handles.
   */
  private static final int FALSE_BIT = 0b01;
  private static final int TRUE_BIT = 0b10;

  private static final int DEFAULT_CAPACITY = 2;

  private static final int IDX_FALSE = 0;
  private static final int IDX_TRUE = 1;

  /**
   * Flags whether values has been compressed (and thus doesn't need to be compressed again)
   */
  protected transient boolean compressed = false;

  protected static final boolean[] EMPTY_LIST = Dml.ELb;

  public static GroupSetBoolean group(boolean[] values) {
    GroupSetBoolean group = new GroupSetBoolean(values);
    return group;
  }

  @Override
  public int capacity() {
    return DEFAULT_CAPACITY;
  }

  @Override
  public boolean isEmpty() {
    return 0 == keys;
  }

  /**
   * Returns the seen values in key order, false before true, whatever order they first appeared
   * in.
   */
  public boolean[] keys() {
    switch (keys) {
      case 0:
        return EMPTY_LIST;
      case FALSE_BIT:
        return new boolean[] { false };
      case TRUE_BIT:
        return new boolean[] { true };
      case FALSE_BIT | TRUE_BIT:
        return new boolean[] { false, true };
      default:
        return EMPTY_LIST;
    }
  }

  /**
   * Returns the first position of each seen value. Example: for input {true, false, true} the
   * slots are {1} and {0, 2}, so the result is {1, 0}, with false's group first.
   */
  @Override
  public int[] uniqueIndices() {
    compress();
    switch (keys) {
      case 0:
        return Dml.ELi;
      case FALSE_BIT:
        return new int[] { values[IDX_FALSE][0] };
      case TRUE_BIT:
        return new int[] { values[IDX_TRUE][0] };
      case FALSE_BIT | TRUE_BIT:
        return new int[] { values[IDX_FALSE][0], values[IDX_TRUE][0] };
      default:
        return Dml.ELi;
    }
  }

  /**
   * Resets the bitmask, so keys, countUnique and uniqueIndices return their empty results, and
   * drops the slot arrays.
   */
  public void clear() {
    keys = 0;
    values = null;
  }

  /**
   * Created once when the class loads, so the thrown exception's stack trace points at class
   * initialisation rather than at the caller.
   */
  private static final UnsupportedOperationException UNSUPPORTED_EQUALS = new UnsupportedOperationException("equals method");

  @Override
  public boolean equals(Object other) {
    throw UNSUPPORTED_EQUALS;
  }

  private static final UnsupportedOperationException UNSUPPORTED_HASCODE = new UnsupportedOperationException("hashCode method");

  @Override
  public int hashCode() {
    throw UNSUPPORTED_HASCODE;
  }

  @Override
  public String toString() {
    final StringBuilder buf = new StringBuilder("{");
    // Labels each slot by its position, 0 as false and 1 as true; a slot that was never filled
    // prints as null.
    for (int i = 0; i < values.length; i++) {
      buf.append("[").append(0 == i ? "false" : "true").append("]: ").append(Arrays.toString(values[i])).append("\n");
    }
    // Removes the newline after the last entry but leaves the lone opening brace when nothing was
    // appended.
    if (1 < buf.length()) {
      buf.deleteCharAt(buf.length() - 1);
    }
    buf.append("}");
    return buf.toString();
  }

  @Override
  protected int setUp(int initialCapacity) {
    // Ignores initialCapacity and skips the parent setUp: two slots are always enough, and both
    // counts start at zero.
    this.values = new int[DEFAULT_CAPACITY][];
    this.valuesLength = new int[] { 0, 0 };
    return DEFAULT_CAPACITY;
  }

  private GroupSetBoolean() {
  }

  private GroupSetBoolean(boolean[] keys) {
    setUp(DEFAULT_CAPACITY);
    int size = keys.length;
    for (int i = 0; i < size; i++) {
      put(keys[i], i);
    }
  }

  private void put(boolean key, int idx) {
    int index;
    if (key) {
      index = IDX_TRUE;
      keys |= TRUE_BIT;
    }
    else {
      index = IDX_FALSE;
      keys |= FALSE_BIT;
    }

    // The pre-incremented count tells whether the key already has a group. A count of 1 means this
    // is its first position. A larger count means idx goes at count - 1, e.g. a third true writes
    // at index 2, growing the array through Dml.preallocate with the old contents copied if it
    // holds only two.
    if (1 < ++valuesLength[index]) {
      // already have an entry for this key, so append
      int[] l = values[index];
      int idxIndex = valuesLength[index] - 1;
      int length = l.length;
      if (length < valuesLength[index]) {
        int[] t = Dml.preallocate(l, length);
        System.arraycopy(l, 0, t, 0, length);
        l = t;
      }
      l[idxIndex] = idx;
      values[index] = l;
    }
    else {
      // initial put
      values[index] = new int[] { idx };
    }

  }

  /**
   * When the array's length differs from the used count in valuesLength, the slot is replaced by
   * Dml.take of that count.
   */
  private void compressValue(int index) {
    if (values[index].length != valuesLength[index]) {
      values[index] = Dml.take(valuesLength[index], values[index]);
    }
  }

  @Override
  protected void compress() {
    // compressed is set only after a non-empty case, so an empty set is checked again on each
    // call.
    if (compressed) {
      return;
    }
    switch (keys) {
      case 0:
        return;
      case FALSE_BIT:
        compressValue(IDX_FALSE);
        break;
      case TRUE_BIT:
        compressValue(IDX_TRUE);
        break;
      case FALSE_BIT | TRUE_BIT:
        compressValue(IDX_FALSE);
        compressValue(IDX_TRUE);
        break;
      default:
        return;
    }

    compressed = true;
  }

  /**
   * Like the other sizing hooks below, this does nothing, because the two slots never grow or
   * move.
   */
  @Override
  protected void rehash(int newCapacity) {
    // no-op
  }

  /**
   * @return 0 because this isn't used for anything.
   */
  @Override
  protected int calculateGrownCapacity() {
    return 0;
  }

  @Override
  protected void computeMaxSize(int capacity) {
    // no-op
  }

  /**
   * Counts distinct values from the bitmask; size() returns this same number, so size here means
   * groups, not input positions.
   */
  @Override
  public int countUnique() {
    switch (keys) {
      case 0:
        return 0;
      case FALSE_BIT:
        return 1;
      case TRUE_BIT:
        return 1;
      case FALSE_BIT | TRUE_BIT:
        return 2;
      default:
        return 0;
    }
  }

  @Override
  protected void ensureCapacity(int desiredCapacity) {
    // no-op
  }

  @Override
  public int size() {
    return countUnique();
  }

  /**
   * The boolean put never calls recordIndex, and both slots are allocated up front, so no slot is
   * reported as free.
   */
  @Override
  boolean isDefaultValue(int index) {
    return false;
  }
}
