package com.torneno.core.expr.portable;

/**
 * A named typed value whose value may hold named typed values of its own (the fields of a bean).
 */
public interface PortableNamedTypedValueWithChildren extends PortableNamedTypedValue {

  /**
   * @return the named typed values that the value holds, or null if it holds none
   */
  PortableNamedTypedValueWithChildren[] children();
}
