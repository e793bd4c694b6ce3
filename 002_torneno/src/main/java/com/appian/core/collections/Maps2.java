package com.appian.core.collections;

import com.appian.core.collections.Iterables2.Function3;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Helpers that build {@link Map}s from collections.
 */
public final class Maps2 {

  private Maps2() {
  }

  /**
   * The elements keyed by the function, in iteration order. Where two elements have the same
   * key, the later one wins. Null keys and values are rejected.
   */
  public static <K, V> ImmutableMap<K, V> newImmutableMap(Iterable<? extends V> values,
      Function<? super V, ? extends K> keyFunction) {
    // The duplicates are already collapsed, so copyOf sees each key once. It throws
    // NullPointerException on a null key or value, and keeps the order.
    return ImmutableMap.copyOf(newLinkedHashMap(values, keyFunction));
  }

  /**
   * The elements keyed by the function, in iteration order. Where two elements have the same
   * key, the later one wins.
   */
  public static <K, V> LinkedHashMap<K, V> newLinkedHashMap(Iterable<? extends V> values,
      Function<? super V, ? extends K> keyFunction) {
    LinkedHashMap<K, V> map = new LinkedHashMap<K, V>();
    for (V v : values) {
      // put replaces the value but keeps the key's first position. For example, [a1, b, a2] keyed
      // by letter gives {a=a2, b=b}.
      map.put(keyFunction.apply(v), v);
    }
    return map;
  }

  /**
   * One entry per element, with the key and the value that the functions give for it, in
   * iteration order. Where two elements have the same key, the later one wins.
   */
  public static <E, K, V> LinkedHashMap<K, V> newLinkedHashMap(Iterable<? extends E> elements,
      Function<? super E, ? extends K> keyFunction, Function<? super E, ? extends V> valueFunction) {
    LinkedHashMap<K, V> map = new LinkedHashMap<K, V>();
    for (E e : elements) {
      map.put(keyFunction.apply(e), valueFunction.apply(e));
    }
    return map;
  }

  /**
   * One entry per element, with the key and the value that the functions give for it.
   */
  public static <E, K, V> HashMap<K, V> newHashMap(E[] elements, Function<? super E, ? extends K> keyFunction,
      Function<? super E, ? extends V> valueFunction) {
    // A HashMap has no particular order. Where keys repeat, the later element wins.
    HashMap<K, V> map = new HashMap<K, V>();
    for (E e : elements) {
      map.put(keyFunction.apply(e), valueFunction.apply(e));
    }
    return map;
  }

  /**
   * One entry per key of either map (the keys of the first map first), with the value the merger
   * gives for the key, the first map's value and the second map's value (null where a map lacks
   * the key). A null result leaves the key out.
   */
  public static <K, V> Map<K, V> merge(Map<K, ? extends V> first, Map<K, ? extends V> second,
      Function3<? super K, ? super V, ? super V, ? extends V> merger) {
    // The first map's keys come in its order, then the keys only the second map has. Neither map
    // may be null.
    Set<K> keys = new LinkedHashSet<K>(first.keySet());
    keys.addAll(second.keySet());
    Map<K, V> merged = new LinkedHashMap<K, V>();
    for (K key : keys) {
      // The merger gets null both for a missing key and for a key mapped to null.
      V value = merger.apply(key, first.get(key), second.get(key));
      if (value != null) {
        merged.put(key, value);
      }
    }
    return merged;
  }
}
