package com.torneno.core.expr.portable;

/**
 * A named typed value: a field of a data type, or a named parameter.
 */
public interface PortableNamedTypedValue extends PortableTypedValue {
  /**
   * The field or parameter name; Type matches field names without regard to case.
   */
  String getName();
}
