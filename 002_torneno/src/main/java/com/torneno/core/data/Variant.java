package com.torneno.core.data;

import java.io.Serializable;
import java.util.Objects;

import com.torneno.core.expr.portable.Value;

/**
 * The storage of a variant: a value of any type, kept together with its type.
 */
public class Variant implements Serializable {
  private static final long serialVersionUID = 1L;

  private final Value value;

  public Variant(Value value) {
    this.value = value;
  }

  /**
   * The value as a variant; a value that already holds a variant gives that variant.
   */
  public static Variant toVariant(Value value) {
    if (value != null && value.getValue() instanceof Variant) {
      return (Variant) value.getValue();
    }
    return new Variant(value);
  }

  public Value getValue() {
    return value;
  }

  public com.torneno.core.expr.portable.Type getType() {
    return value == null ? null : value.getType();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Variant && Objects.equals(value, ((Variant) o).value);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(value);
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}
