package com.torneno.ix;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Sets of design objects by their uuids, one set for each type.
 */
public class GlobalIdMap {
  /**
   * Keyed by identity of the Type constants, since Type does not override equals. Insertion order
   * is the order in which types were first asked for.
   */
  private final Map<Type<?, ?, ?>, Set<?>> uuidsByType = new LinkedHashMap<>();

  /**
   * @return the uuids of the type; the set is made empty on first use and may be changed
   */
  @SuppressWarnings("unchecked")
  public <H extends Haul<I, U>, I, U> Set<U> get(Type<H, I, U> type) {
    // The set created here is kept, so changes the caller makes to it show in this map.
    return (Set<U>) uuidsByType.computeIfAbsent(type, t -> new LinkedHashSet<U>());
  }

  @Override
  public boolean equals(Object o) {
    // Empty sets are ignored, so calling get() for a type that has no uuids does not change
    // equality.
    return o instanceof GlobalIdMap && nonEmpty().equals(((GlobalIdMap) o).nonEmpty());
  }

  @Override
  public int hashCode() {
    // Built from the same non-empty view as equals, so two maps that are equal hash alike.
    return nonEmpty().hashCode();
  }

  /**
   * A new map, but it holds the same sets as this map, not copies.
   */
  private Map<Type<?, ?, ?>, Set<?>> nonEmpty() {
    Map<Type<?, ?, ?>, Set<?>> m = new LinkedHashMap<>();
    for (Map.Entry<Type<?, ?, ?>, Set<?>> e : uuidsByType.entrySet()) {
      if (!e.getValue().isEmpty()) {
        m.put(e.getKey(), e.getValue());
      }
    }
    return m;
  }

  @Override
  public String toString() {
    return nonEmpty().toString();
  }
}
