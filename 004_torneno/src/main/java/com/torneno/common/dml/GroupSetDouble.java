/*
 * Groups the positions of a double array by value in an open-addressed hash table with double
 * hashing. Three parallel arrays share slot numbers: set holds the key, values the array of
 * positions, and valuesLength how many of those positions are in use. A null entry in values marks
 * a free slot. The constructor sizes the table through setUp and feeds each element to put, which
 * finds a slot with insertionIndex and lets the parent's recordIndex append the position. The
 * first call to keys or indices runs compress, which packs the occupied slots into dense arrays,
 * after which the hash layout no longer exists.
 */
package com.torneno.common.dml;

import gnu.trove.impl.HashFunctions;

import java.util.Arrays;

import javax.annotation.concurrent.Immutable;

/**
 * Associate a set of integral values with double keys.
 */
@Immutable
public class GroupSetDouble extends GroupSet {

  /** the set of double values */
  protected transient double[] set;

  /** Flags whether values has been compressed */
  protected transient boolean compressed = false;

  /**
   * null marks a free slot; slots are compared with it by reference.
   */
  private int[] DEFAULT_VALUE = null;

  public static GroupSetDouble group(double[] values) {
    GroupSetDouble group = new GroupSetDouble(values);
    return group;
  }

  @Override
  public int capacity() {
    return values.length;
  }

  @Override
  public boolean isEmpty() {
    return 0 == size;
  }

  /**
   * After compress, keys()[j] is the key whose positions are indices()[j]; both follow slot order,
   * not order of first appearance.
   */
  public double[] keys() {
    compress();
    return set;
  }

  @Override
  public int[][] indices() {
    compress();
    return values;
  }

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
    for (int i = 0; i < values.length; i++) {
      if (values[i] != DEFAULT_VALUE) {
        buf.append("[").append(set[i]).append("]: ").append(Arrays.toString(values[i])).append("\n");
      }
    }
    if (1 < buf.length()) {
      buf.deleteCharAt(buf.length() - 1);
    }
    buf.append("}");
    return buf.toString();
  }

  @Override
  protected int setUp(int initialCapacity) {
    // The parent picks the real capacity from initialCapacity; all three arrays must share that
    // length because they are indexed by the same slot.
    int capacity = super.setUp(initialCapacity);
    this.values = new int[capacity][];
    this.set = new double[capacity];
    this.valuesLength = new int[capacity];
    return capacity;
  }

  @Override
  protected void rehash(int newCapacity) {
    int oldCapacity = set.length;
    double[] oldKeys = set;
    int[] oldValsLength = valuesLength;
    int[][] oldVals = values;

    // insertionIndex reads this.values, so the fresh arrays are installed before the loop; each
    // occupied slot's position array and count move over unchanged.
    this.set = new double[newCapacity];
    this.values = new int[newCapacity][];
    this.valuesLength = new int[newCapacity];

    for (int i = oldCapacity; i-- > 0;) {
      if (oldVals[i] != DEFAULT_VALUE) {
        double o = oldKeys[i];
        int index = insertionIndex(o);
        set[index] = o;
        this.values[index] = oldVals[i];
        this.valuesLength[index] = oldValsLength[i];
      }
    }
  }

  private GroupSetDouble() {
  }

  /**
   * Each element is put with its own position, so positions within a group are appended in
   * ascending order.
   */
  private GroupSetDouble(double[] keys) {
    int size = keys.length;
    setUp(size);
    for (int i = 0; i < size; i++) {
      put(keys[i], i);
    }
  }

  private void put(double key, int idx) {
    int index = insertionIndex(key);
    doPut(key, idx, index);
  }

  @Override
  boolean isDefaultValue(int index) {
    return values[index] == DEFAULT_VALUE;
  }

  private void doPut(double key, int idx, int index) {
    // recordIndex decodes a negative index and returns the slot it filled, which is where the key
    // is then stored.
    index = recordIndex(idx, index);
    this.set[index] = key;
  }

  @Override
  protected void compress() {
    if (compressed) {
      return;
    }

    // Arrays are sized by the inherited size(); j advances once per occupied slot, and a position
    // array is cut to its used length with Dml.take only when the two differ.
    int[][] vals = new int[size()][];
    int[] valsLength = new int[size()];
    double[] keys = new double[size()];
    int j = 0;
    for (int i = 0; i < values.length; i++) {
      int indicesAt[] = values[i];
      int indicesAtSize = valuesLength[i];
      if (indicesAt != DEFAULT_VALUE) {
        vals[j] = indicesAt.length != indicesAtSize ? Dml.take(indicesAtSize, indicesAt) : indicesAt;
        valsLength[j] = indicesAtSize;
        keys[j++] = set[i];
      }
    }
    values = vals;
    set = keys;
    compressed = true;
  }

  /**
   * Returns a free slot as is, or -slot - 1 when the key is already there, so slot 0 encodes as -1
   * and stays distinct from a free slot 0.
   */
  private int insertionIndex(double key) {
    int length = values.length;
    // Clearing the sign bit keeps the remainder and the probe step non-negative.
    final int hash = HashFunctions.hash(key) & 0x7fffffff;
    int index = hash % length;
    if (values[index] == DEFAULT_VALUE) {
      return index;
    }

    // Keys compare with ==, under which NaN never equals itself, so each NaN element lands in a
    // slot of its own.
    if (values[index] != DEFAULT_VALUE && set[index] == key) {
      return -index - 1;
    }

    // collision: probe with double hashing
    int probe = 1 + (hash % (length - 2));

    do {
      index -= probe;
      if (index < 0) {
        index += length;
      }
    }
    while (values[index] != DEFAULT_VALUE && set[index] != key);
    return values[index] != DEFAULT_VALUE ? -index - 1 : index;
  }
}
