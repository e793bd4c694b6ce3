package com.torneno.core.expr;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;

/**
 * Values that an evaluation carries along its {@link EvalPath}, each under a typed key.
 */
public final class EvalState implements Serializable {
  private static final long serialVersionUID = 1L;
  /**
   * This is the state of the root path. Its map is an immutable empty map, so every key looks up
   * to an empty Optional.
   */
  static final EvalState EMPTY = new EvalState(Collections.emptyMap());

  private final Map<Key<?>, Object> values;

  private EvalState(Map<Key<?>, Object> values) {
    this.values = values;
  }

  /**
   * A key named by a string: two keys with the same name find the same value.
   */
  public static <T> Key<T> generateNameKey(String name) {
    return new Key<>(name);
  }

  @SuppressWarnings("unchecked")
  <T> Optional<T> get(Key<T> key) {
    // The cast is unchecked, so a value stored under a key of another type fails only where the
    // caller uses it. A missing key or a null value gives an empty Optional.
    return Optional.ofNullable((T) values.get(key));
  }

  public static final class Key<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String name;

    private Key(String name) {
      this.name = name;
    }

    @Override
    public boolean equals(Object o) {
      // Only the name counts, not the type argument, so a Key<String> and a Key<Integer> named
      // alike find the same value.
      return o instanceof Key && ((Key<?>) o).name.equals(name);
    }

    @Override
    public int hashCode() {
      return name.hashCode();
    }

    @Override
    public String toString() {
      return name;
    }
  }
}
