package com.torneno.core.expr.portable;

import java.io.Serializable;

/**
 * A field of a record type: its name and the id of its type, as the type's description gives
 * them.
 */
public final class PropertyDescriptor implements ReadOnlyPropertyDescriptor, Serializable {
  private static final long serialVersionUID = 1L;

  private final String name;
  private final Long instanceType;

  public PropertyDescriptor(String name, Long instanceType) {
    this.name = name;
    this.instanceType = instanceType;
  }

  /**
   * The descriptors of the given fields, in their order.
   */
  static PropertyDescriptor[] of(PortableNamedTypedValue[] fields) {
    // A null field array gives null, not an empty array; Type.getInstanceProperties turns that
    // null into an empty array.
    if (fields == null) {
      return null;
    }
    PropertyDescriptor[] out = new PropertyDescriptor[fields.length];
    for (int i = 0; i < fields.length; i++) {
      // Only the name and type id are kept; the field values are not.
      out[i] = new PropertyDescriptor(fields[i].getName(), fields[i].getInstanceType());
    }
    return out;
  }

  @Override
  public String getName() {
    return name;
  }

  public Long getInstanceType() {
    return instanceType;
  }

  @Override
  public Type getType() {
    // Resolved through the interned type table on each call; a null id gives the Null type.
    return Type.getType(instanceType);
  }

  @Override
  public String toString() {
    return name + ":" + instanceType;
  }
}
