/*
 * Groups the positions of an object array by key in an open-addressed hash table with double
 * hashing. The slot-parallel arrays set, values and valuesLength hold the key, its position array
 * and the used count, with a null values entry marking a free slot. The protected constructor
 * builds a type wrapper from the input, sizes the table, then puts each element so that
 * recordIndex appends its position. Key comparison in the home slot goes through the overridable
 * match, which the matcher variant uses. keys and indices run compress once, packing groups into
 * dense arrays.
 */
package com.torneno.common.dml;

import java.util.Arrays;

/**
 * Associate a set of integral values with Object keys.
 */
public class GroupSetObject<T> extends GroupSet {

  /** the set of Object values */
  protected transient Object[] set;

  /** Flags whether values has been compressed */
  protected transient boolean compressed = false;

  /**
   * Built from the input array and used by newArray to create typed key arrays of a given length.
   */
  private transient DmlTypes.DmlTypeWrapper dmlTypeWrapper;

  private int[] DEFAULT_VALUE = null;

  public static <T> GroupSetObject<T> group(T[] values) {
    GroupSetObject<T> group = new GroupSetObject<T>(values);
    return group;
  }

  /**
   * Returns the subclass whose match consults the given matcher.
   */
  public static <T> GroupSetObject<T> group(T[] values, Dml.Matcher<T> matcher) {
    GroupSetObject<T> group = new GroupSetObjectMatcher<T>(values, matcher);
    return group;
  }

  @Override
  public int capacity() {
    return values.length;
  }

  /**
   * Copies the first size compressed keys into a new typed array, so changing the result leaves
   * set unchanged.
   */
  public T[] keys() {
    compress();
    T[] keys = newArray(size);
    System.arraycopy(set, 0, keys, 0, size);
    return keys;
  }

  /**
   * Returns the set of distinct keys that were seen
   * 
   * @return an array of objects
   */
  public T[] keys(T[] keys) {
    // Reuses the caller's array only when its length equals the group count; otherwise a fresh one
    // from newArray is filled, so callers must use the return value.
    compress();
    if (size != keys.length) {
      keys = newArray(size);
    }
    System.arraycopy(set, 0, keys, 0, size);
    return keys;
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
    // All three arrays get the capacity the parent computed, since they share slot numbers.
    int capacity = super.setUp(initialCapacity);
    this.values = new int[capacity][];
    this.set = new Object[capacity];
    this.valuesLength = new int[capacity];
    return capacity;
  }

  @Override
  protected void rehash(int newCapacity) {
    int oldCapacity = set.length;
    Object[] oldKeys = set;
    int[] oldValsLength = valuesLength;
    int[][] oldVals = values;

    this.set = new Object[newCapacity];
    // Fresh arrays are installed before the loop because insertionIndex probes this.values; each
    // group's positions and count move over unchanged.
    this.values = new int[newCapacity][];
    this.valuesLength = new int[newCapacity];

    for (int i = oldCapacity; i-- > 0;) {
      if (oldVals[i] != DEFAULT_VALUE) {
        Object o = oldKeys[i];
        int index = insertionIndex(o);
        set[index] = o;
        this.values[index] = oldVals[i];
        this.valuesLength[index] = oldValsLength[i];
      }
    }
  }

  private GroupSetObject() {
  }

  protected GroupSetObject(T[] keys) {
    // Set before any put, since newArray relies on it later.
    this.dmlTypeWrapper = DmlTypes.typeWrapper(keys);

    int size = keys.length;
    setUp(size);
    for (int i = 0; i < size; i++) {
      put(keys[i], i);
    }
  }

  private T[] newArray(int length) {
    // Delegates array creation to the wrapper, passing the current key array and the wanted
    // length.
    return (T[]) (Object[]) dmlTypeWrapper.sizeOf(set, length);
  }

  private void put(T key, int idx) {
    int index = insertionIndex(key);
    doPut(key, idx, index);
  }

  @Override
  boolean isDefaultValue(int index) {
    return values[index] == DEFAULT_VALUE;
  }

  private void doPut(T key, int idx, int index) {
    // The key is stored at the slot recordIndex reports, after it decodes a negative index.
    index = recordIndex(idx, index);
    this.set[index] = key;
  }

  @Override
  protected void compress() {
    if (compressed) {
      return;
    }

    // Dense arrays sized by the inherited size() receive the occupied slots in slot order, with
    // each position array trimmed by Dml.take when its length differs from the used count.
    int[][] vals = new int[size()][];
    int[] valsLength = new int[size()];
    Object[] keys = new Object[size()];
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

  private int insertionIndex(Object key) {
    int length = values.length;
    // Dml.hash supplies the hash; the mask keeps it non-negative for the modulo.
    final int hash = Dml.hash(key) & 0x7fffffff;
    int index = hash % length;
    if (values[index] == DEFAULT_VALUE) {
      return index;
    }

    // The home slot uses match, which subclasses can override; the probe loop below keeps going
    // while Dml.diff reports the keys differ.
    if (values[index] != DEFAULT_VALUE && match((T) set[index], (T) key)) {
      return -index - 1;
    }

    // collision: probe with double hashing
    int probe = 1 + (hash % (length - 2));

    // Double hashing: the step is 1 + hash % (length - 2), subtracted with wraparound. Example:
    // length 13, home slot 4, step 6 gives 4 - 6 + 13 = 11.
    do {
      index -= probe;
      if (index < 0) {
        index += length;
      }
    }
    while (values[index] != DEFAULT_VALUE && Dml.diff(set[index], key));
    return values[index] != DEFAULT_VALUE ? -index - 1 : index;
  }

  /**
   * Compares two keys for grouping.
   */
  protected boolean match(T x, T y) {
    // Default key comparison; GroupSetObjectMatcher overrides this to pass in its matcher.
    return Dml.match(x, y);
  }
}
