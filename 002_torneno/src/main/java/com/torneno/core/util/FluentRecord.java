package com.torneno.core.util;

import com.torneno.core.data.Record;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

/**
 * Builds a record of a record type field by field; fields that are not set stay null.
 */
public final class FluentRecord {
  private final Type type;
  private final Object[] fields;

  private FluentRecord(Type type) {
    this.type = type;
    // There is one slot per instance property, in the type's order.
    this.fields = new Object[type.getInstanceProperties().length];
  }

  /**
   * @param type a record type
   * @return a builder of a record of that type with every field null
   */
  public static FluentRecord create(Type type) {
    return new FluentRecord(type);
  }

  /**
   * Sets the named field to the storage of the value.
   *
   * @throws IllegalArgumentException if the type has no such field
   */
  public FluentRecord put(String name, Value value) {
    // A throwaway record is made only to look up the field index by name.
    int index = new Record(type, fields).getFieldIndex(name);
    if (index < 0) {
      throw new IllegalArgumentException("Type " + type + " has no field " + name);
    }
    // The value's storage is stored, not the value itself. A null value clears the field.
    fields[index] = value == null ? null : value.getValue();
    return this;
  }

  /**
   * @return the record built so far, as a value of the record type; later puts do not change it
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public Value<Record> toValue() {
    // The array is cloned, so the record shares no slots with this builder.
    return new Value(type, new Record(type, fields.clone()));
  }
}
