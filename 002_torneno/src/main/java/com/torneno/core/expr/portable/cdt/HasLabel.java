package com.torneno.core.expr.portable.cdt;

/**
 * A component that shows a label.
 */
public interface HasLabel {

  /**
   * The label text that the component shows.
   */
  String getLabel();
}
