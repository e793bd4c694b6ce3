package com.torneno.core.data;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;

/**
 * A dictionary value of the expression language: string keys, in insertion order, each with a
 * value of any type. Instances do not change; {@link #with} and {@link #without} give copies.
 */
public class Dictionary extends AbstractMap<String, Value> implements Serializable, FieldAddressable {
  private static final long serialVersionUID = 1L;

  public static final Dictionary EMPTY = new Dictionary(Collections.<String, Value>emptyMap());

  protected final Map<String, Value> entries;

  public Dictionary(Map<String, ? extends Value> entries) {
    // Copies the given map, so later changes to it do not reach this dictionary. Its iteration
    // order is kept.
    this.entries = Collections.unmodifiableMap(new LinkedHashMap<String, Value>(entries));
  }

  public Dictionary(String[] keys, Value[] values) {
    // Keys and values pair by position, so the arrays must be equally long.
    if (keys.length != values.length) {
      throw new IllegalArgumentException("Got " + keys.length + " keys and " + values.length + " values");
    }
    Map<String, Value> m = new LinkedHashMap<>();
    for (int i = 0; i < keys.length; i++) {
      // A repeated key keeps the place of its first use and the value of its last.
      m.put(keys[i], values[i]);
    }
    this.entries = Collections.unmodifiableMap(m);
  }

  public static Dictionary empty() {
    return EMPTY;
  }

  /**
   * A dictionary of the given entries, whose keys are values of the expression language: each key
   * is cast to text (with the given session, which may be null). Entries whose value is null are
   * left out.
   */
  public static Dictionary of(Map<Value, Value> entries, Session session) {
    Map<String, Value> m = new LinkedHashMap<>();
    // Iterates in the given map's order; a map without a fixed order gives keys in no fixed order.
    for (Map.Entry<Value, Value> e : entries.entrySet()) {
      // Null values are dropped, so the result never maps a key to null.
      if (e.getValue() != null) {
        // Keys that cast to the same text collapse: the last value wins, in the place of the
        // first.
        m.put(Type.STRING.castStorage(e.getKey(), session), e.getValue());
      }
    }
    return new Dictionary(m);
  }

  public Value get(String key) {
    return entries.get(key);
  }

  /**
   * The stored form of the value at a key, or null when the dictionary has no such key.
   */
  public Object getAtKey(String key) {
    Value value = entries.get(key);
    return value == null ? null : value.getValue();
  }

  public boolean containsKey(String key) {
    return entries.containsKey(key);
  }

  public Set<String> keySet() {
    return entries.keySet();
  }

  public String[] getKeys() {
    return entries.keySet().toArray(new String[0]);
  }

  public Collection<Value> getValues() {
    return entries.values();
  }

  public Set<Map.Entry<String, Value>> entrySet() {
    return entries.entrySet();
  }

  public Map<String, Value> asMap() {
    return entries;
  }

  public int size() {
    return entries.size();
  }

  public boolean isEmpty() {
    return entries.isEmpty();
  }

  /**
   * with and without build through this, so a subclass that overrides it gets copies of its own
   * class.
   */
  protected Dictionary create(Map<String, Value> m) {
    return new Dictionary(m);
  }

  public Dictionary with(String key, Value value) {
    // Each change copies every entry, so n changes cost n copies of the map.
    Map<String, Value> m = new LinkedHashMap<>(entries);
    m.put(key, value);
    return create(m);
  }

  public Dictionary without(String key) {
    Map<String, Value> m = new LinkedHashMap<>(entries);
    m.remove(key);
    return create(m);
  }

  @Override
  public List<String> keys() {
    // A fresh list on every call; getIndex and getType pay for it each time.
    return Collections.unmodifiableList(new ArrayList<>(entries.keySet()));
  }

  @Override
  public int getIndex(String key) {
    // -1 when the key is absent.
    return keys().indexOf(key);
  }

  @Override
  public Value getValue(String key) {
    return get(key);
  }

  /**
   * @return the type of the value at a position of the keys; a null entry is a variant
   */
  @Override
  public Type getType(int index) {
    // An index outside 0 to size() - 1 throws IndexOutOfBoundsException.
    Value v = get(keys().get(index));
    return v == null ? Type.VARIANT : v.getType();
  }

  @Override
  public Dictionary set(Session session, int index, Value value) {
    // Replaces the value at that key; the key keeps its place.
    return with(keys().get(index), value);
  }

  @Override
  public Dictionary set(Session session, String key, Value value) {
    return with(key, value);
  }

  @Override
  public boolean isNull() {
    // A dictionary is never null, even when it has no entries.
    return false;
  }

  @Override
  public String toString() {
    return entries.toString();
  }
}
