package com.torneno.type;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;

/**
 * A thing that can be converted to a {@link TypedValue}.
 */
public interface IsTypedValue {
  Datatype datatype();

  Object toTypedValue_Value();

  /**
   * Pairs the datatype id with the raw value, so both methods must describe the same value.
   */
  default TypedValue toTypedValue() {
    return new TypedValue(datatype().getId(), toTypedValue_Value());
  }

  @Deprecated default Object value() { return toTypedValue_Value(); }
}
