package com.torneno.core.expr.portable.cdt;

/**
 * A component that can be aligned horizontally.
 */
public interface HasAlign {

  /**
   * The horizontal alignment of the component, as an Align value.
   */
  Align getAlign();
}
