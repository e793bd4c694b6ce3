/*
 * Groups the positions of a String array by value in an open-addressed hash table with double
 * hashing. The parallel arrays set, values and valuesLength share slot numbers, and a null values
 * entry means the slot is free. The constructor sizes the table with setUp and then calls put once
 * per element, in order. put finds the slot through insertionIndex, and the parent's recordIndex
 * starts or extends the group. keys and indices first call compress, which packs the groups
 * densely so that keys()[j] pairs with indices()[j].
 */
package com.torneno.common.dml;

import gnu.trove.impl.HashFunctions;

import java.util.Arrays;
import java.util.Objects;

import javax.annotation.concurrent.Immutable;

/**
 * Associate a set of integral values with String keys.
 * 
 */
@Immutable
public class GroupSetString extends GroupSet {

  /** the set of String values */
  protected transient String[] set;

  /** Flags whether values has been compressed */
  protected transient boolean compressed = false;

  /**
   * The free-slot marker, tested by reference against each values entry.
   */
  private int[] DEFAULT_VALUE = null;

  public static GroupSetString group(String[] values) {
    GroupSetString group = new GroupSetString(values);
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
   * Returns the compressed array itself, in slot order rather than order of first appearance.
   */
  public String[] keys() {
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
    // The capacity comes from the parent; all three arrays take it so one slot number addresses
    // them together.
    int capacity = super.setUp(initialCapacity);
    this.values = new int[capacity][];
    this.set = new String[capacity];
    this.valuesLength = new int[capacity];
    return capacity;
  }

  @Override
  protected void rehash(int newCapacity) {
    int oldCapacity = set.length;
    String[] oldKeys = set;
    int[] oldValsLength = valuesLength;
    int[][] oldVals = values;

    // insertionIndex probes this.values, so the new arrays must be in place before reinsertion;
    // position arrays and counts carry over unchanged.
    this.set = new String[newCapacity];
    this.values = new int[newCapacity][];
    this.valuesLength = new int[newCapacity];

    for (int i = oldCapacity; i-- > 0;) {
      if (oldVals[i] != DEFAULT_VALUE) {
        String o = oldKeys[i];
        int index = insertionIndex(o);
        set[index] = o;
        this.values[index] = oldVals[i];
        this.valuesLength[index] = oldValsLength[i];
      }
    }
  }

  private GroupSetString() {
  }

  /**
   * Element i is put with position i, so each group's positions are appended in ascending order.
   */
  private GroupSetString(String[] keys) {
    int size = keys.length;
    setUp(size);
    for (int i = 0; i < size; i++) {
      put(keys[i], i);
    }
  }

  private void put(String key, int idx) {
    int index = insertionIndex(key);
    doPut(key, idx, index);
  }

  @Override
  boolean isDefaultValue(int index) {
    return values[index] == DEFAULT_VALUE;
  }

  private void doPut(String key, int idx, int index) {
    // recordIndex returns the decoded slot, and the key is written there.
    index = recordIndex(idx, index);
    this.set[index] = key;
  }

  @Override
  protected void compress() {
    if (compressed) {
      return;
    }

    // Occupied slots are copied in slot order into arrays sized by the inherited size(); a
    // position array longer than its used count is replaced with Dml.take of that count.
    int[][] vals = new int[size()][];
    int[] valsLength = new int[size()];
    String[] keys = new String[size()];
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
   * Returns a free slot, or -slot - 1 when an equal key already sits in the table, so slot 0
   * encodes as -1.
   */
  private int insertionIndex(String key) {
    int length = values.length;
    final int hash = HashFunctions.hash(key) & 0x7fffffff;
    int index = hash % length;
    if (values[index] == DEFAULT_VALUE) {
      return index;
    }

    // Objects.equals treats two null keys as equal and null against non-null as different, so null
    // elements form one group of their own.
    if (values[index] != DEFAULT_VALUE && Objects.equals(set[index], key)) {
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
    while (values[index] != DEFAULT_VALUE && !Objects.equals(set[index], key));
    return values[index] != DEFAULT_VALUE ? -index - 1 : index;
  }

}
