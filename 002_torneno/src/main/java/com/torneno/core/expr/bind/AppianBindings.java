/*
 * Maps identifiers to the values bound to them and keeps them in the order they were first set. Id
 * equality compares lowercase keys, so ri!Name and ri!name share one entry, and set replaces its
 * value.
 */
package com.torneno.core.expr.bind;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.torneno.core.expr.Id;
import com.torneno.core.expr.portable.Value;

/**
 * The values bound to identifiers for an evaluation, e.g. the rule inputs {@code ri!name}.
 */
public class AppianBindings implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Because it is a LinkedHashMap, setting an existing id again keeps that id's original place.
   * asMap gives a read-only view that still shows later changes.
   */
  private final Map<Id, Value> values = new LinkedHashMap<>();

  public void set(Id id, Value value) {
    values.put(id, value);
  }

  public Value get(Id id) {
    return values.get(id);
  }

  public boolean contains(Id id) {
    return values.containsKey(id);
  }

  public Value remove(Id id) {
    return values.remove(id);
  }

  public Map<Id, Value> asMap() {
    return Collections.unmodifiableMap(values);
  }

  public int size() {
    return values.size();
  }
}
