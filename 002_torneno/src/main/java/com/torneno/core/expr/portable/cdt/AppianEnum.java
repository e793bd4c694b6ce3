package com.torneno.core.expr.portable.cdt;

/**
 * An enumeration data type of the expression language. Its values are stored as the string
 * {@link #value()} of the constant.
 */
public interface AppianEnum {

  /**
   * The stored value of this constant.
   */
  String value();
}
