package com.torneno.core.expr.portable.storage;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

/**
 * The sentinel steps of an index path, which drill through a value instead of naming a field or a
 * position. In a serialized path, where steps are numbers or strings, a sentinel is a negative
 * number.
 */
public enum Sentinels {
  /** Drills into the value held by the current variant or union. */
  DRILL_INTO_VARIANT_OR_UNION(-1d),
  /** Drills into the hidden attributes of the current value. */
  DRILL_INTO_HIDDEN_ATTRIBUTES(-2d);

  /**
   * Boxed once, so every call returns the same Double instance.
   */
  private final Double serializedRepresentation;

  Sentinels(double serializedRepresentation) {
    this.serializedRepresentation = serializedRepresentation;
  }

  /**
   * @return the number that stands for this sentinel in a serialized path
   */
  public Double serializedRepresentation() {
    return serializedRepresentation;
  }

  /**
   * @return this sentinel as a path step: a value of the sentinel type
   */
  public Value<String> asValue() {
    // For example, DRILL_INTO_HIDDEN_ATTRIBUTES gives "#DRILL_INTO_HIDDEN_ATTRIBUTES", so renaming
    // a constant changes its step value.
    return Type.SENTINEL.valueOf("#" + name());
  }
}
