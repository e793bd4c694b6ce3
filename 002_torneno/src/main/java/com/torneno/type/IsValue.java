/*
 * Converts an object to a portable Value by passing toValue_Value() to type().valueOf.
 */
package com.torneno.type;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

public interface IsValue<T> {
  Type<T> type();

  T toValue_Value();

  default Value<T> toValue() {
    return type().valueOf(toValue_Value());
  }
}
