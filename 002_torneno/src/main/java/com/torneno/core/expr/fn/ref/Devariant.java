package com.torneno.core.expr.fn.ref;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

/**
 * Unwraps variants: a value of the variant type holds another value (of any type), which may be
 * a variant again.
 */
public final class Devariant {

  private Devariant() {
  }

  /**
   * @return the innermost value that is not a variant; null when a variant holds nothing
   */
  @SuppressWarnings("rawtypes")
  public static Value devariant(Value value) {
    Value current = value;
    // Unwraps every level, e.g. a variant holding a variant holding 5 gives 5.
    while (current != null && Type.VARIANT.equals(current.getType())) {
      Object held = current.getValue();
      // A held object that is not a Value ends in null.
      current = held instanceof Value ? (Value) held : null;
    }
    // A null input gives null.
    return current;
  }
}
