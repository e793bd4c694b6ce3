/*
 * Wraps a Value so it can be passed where an IsValue is expected, forwarding type and payload to
 * it; listOf uses it to hand each list element to a CdtBuilder.
 */
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.type.IsValue;

/**
 * This class adapts a Value instance to be an IsValue.
 *
 */
public final class IsValueAdapter
      implements IsValue {

   private final Value value;

   public IsValueAdapter(final Value value) {
      this.value = value;
   }

   @Override
   public Type type() {
      return value.getType();
   }

   @Override
   public Object toValue_Value() {
      return value.getValue();
   }

   @Override
   public String toString() {
      return String.valueOf(value);
   }
}
