/*
 * Lets a TypedValue stand where an IsTypedValue is expected. The value passes through unchanged,
 * and the data type is looked up from the value's instance type on each call.
 */
package com.torneno.type.cdt;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.IsTypedValue;

/**
 * Adapts a TypedValue to be an IsTypedValue, its data type read from the provider.
 */
final class IsTypedValueAdapter implements IsTypedValue {
  private final TypedValue typedValue;
  private final ExtendedDataTypeProvider datatypeProvider;

  IsTypedValueAdapter(TypedValue typedValue, ExtendedDataTypeProvider datatypeProvider) {
    this.typedValue = typedValue;
    this.datatypeProvider = datatypeProvider;
  }

  @Override
  public Datatype datatype() {
    // Not cached: each call asks the provider again, so the result reflects the provider's current
    // answer.
    return datatypeProvider.getType(typedValue.getInstanceType());
  }

  @Override
  public Object toTypedValue_Value() {
    return typedValue.getValue();
  }

  @Override
  public String toString() {
    return String.valueOf(typedValue);
  }
}
