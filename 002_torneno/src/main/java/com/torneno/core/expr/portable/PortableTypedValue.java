package com.torneno.core.expr.portable;

/**
 * A value with its type id, in the form that crosses between the expression core and the services
 * (the services' TypedValue implements it).
 */
public interface PortableTypedValue {
  /**
   * The type id of the value; Type.getType reads a null id as the Null type.
   */
  Long getInstanceType();

  Object getValue();

  void setValue(Object value);
}
