package com.torneno.core.util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Orders the Java values that store the data of the system: numbers, strings, dates, booleans and
 * other comparables, maps, and arrays of them. Null sorts after any value; numbers of different
 * classes compare by their numeric value; arrays compare element by element, and a shorter array
 * that is a prefix of a longer one sorts first; maps compare by size, then by their entries in key
 * order. Values that cannot be compared with each other are ordered by class name.
 */
public abstract class AEDataComparator<T> implements Comparator<T>, Serializable {
  private static final long serialVersionUID = 1L;

  protected int valueCompareTo(Object v1, Object v2) {
    if (v1 == v2) {
      return 0;
    }
    // Null sorts last, so it is greater than any value.
    if (v1 == null) {
      return 1;
    }
    if (v2 == null) {
      return -1;
    }
    // This covers object arrays only. Primitive arrays fall through to the ordering by class name.
    if (v1 instanceof Object[] && v2 instanceof Object[]) {
      return arrayCompareTo((Object[]) v1, (Object[]) v2);
    }
    if (v1 instanceof Number && v2 instanceof Number) {
      return numberCompareTo((Number) v1, (Number) v2);
    }
    if (v1 instanceof Map && v2 instanceof Map) {
      return mapCompareTo((Map<?, ?>) v1, (Map<?, ?>) v2);
    }
    // compareTo is used only when the other value is of the same class or a subclass, so it never
    // gets a foreign type.
    if (v1 instanceof Comparable && v1.getClass().isInstance(v2)) {
      @SuppressWarnings("unchecked")
      Comparable<Object> c1 = (Comparable<Object>) v1;
      return c1.compareTo(v2);
    }
    // Otherwise the other side is tried, and its result is negated to keep the order of the
    // arguments.
    if (v2 instanceof Comparable && v2.getClass().isInstance(v1)) {
      @SuppressWarnings("unchecked")
      Comparable<Object> c2 = (Comparable<Object>) v2;
      return -c2.compareTo(v1);
    }
    // Unrelated classes order by class name, then by their text, so that any two values get an
    // order.
    int c = v1.getClass().getName().compareTo(v2.getClass().getName());
    return c != 0 ? c : String.valueOf(v1).compareTo(String.valueOf(v2));
  }

  protected int arrayCompareTo(Object[] v1, Object[] v2) {
    if (v1 == v2) {
      return 0;
    }
    if (v1 == null) {
      return 1;
    }
    if (v2 == null) {
      return -1;
    }
    int n = Math.min(v1.length, v2.length);
    for (int i = 0; i < n; i++) {
      int c = valueCompareTo(v1[i], v2[i]);
      if (c != 0) {
        return c;
      }
    }
    // With equal prefixes the shorter array sorts first: [1] comes before [1, 2].
    return Integer.compare(v1.length, v2.length);
  }

  private int mapCompareTo(Map<?, ?> m1, Map<?, ?> m2) {
    // A map with fewer entries sorts first, whatever its contents.
    int c = Integer.compare(m1.size(), m2.size());
    if (c != 0) {
      return c;
    }
    List<Object> keys1 = sortedKeys(m1);
    List<Object> keys2 = sortedKeys(m2);
    for (int i = 0; i < keys1.size(); i++) {
      c = valueCompareTo(keys1.get(i), keys2.get(i));
      if (c != 0) {
        return c;
      }
      // The keys are in sorted order, so the entries are compared at the same sorted position.
      c = valueCompareTo(m1.get(keys1.get(i)), m2.get(keys2.get(i)));
      if (c != 0) {
        return c;
      }
    }
    return 0;
  }

  private List<Object> sortedKeys(Map<?, ?> m) {
    List<Object> keys = new ArrayList<Object>(m.keySet());
    keys.sort(this::valueCompareTo);
    return keys;
  }

  private static int numberCompareTo(Number n1, Number n2) {
    // Any floating side compares as double. BigDecimal would reject the text of NaN or Infinity.
    if (isFloating(n1) || isFloating(n2)) {
      return Double.compare(n1.doubleValue(), n2.doubleValue());
    }
    // Going through BigDecimal of the text keeps Long and BigInteger exact beyond double
    // precision: 2^53 + 1 stays greater than 2^53.
    return new BigDecimal(n1.toString()).compareTo(new BigDecimal(n2.toString()));
  }

  private static boolean isFloating(Number n) {
    return n instanceof Double || n instanceof Float;
  }
}
