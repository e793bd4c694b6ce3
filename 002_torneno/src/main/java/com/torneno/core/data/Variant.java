package com.torneno.core.data;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

/**
 * The storage of a variant: a value of any type, kept together with its type. A variant is
 * itself that value: its type and storage are those of the value it holds.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class Variant extends Value {
  private static final long serialVersionUID = 1L;

  public Variant(Value value) {
    // A null value gives a variant of type NULL with null storage.
    super(value == null ? Type.NULL : value.getType(), value == null ? null : value.getValue());
  }

  /**
   * The value as a variant; a value that already holds a variant gives that variant.
   */
  public static Variant toVariant(Value value) {
    // Returns the held Variant instead of wrapping it again.
    if (value != null && value.getValue() instanceof Variant) {
      return (Variant) value.getValue();
    }
    return new Variant(value);
  }
}
