package com.torneno.type.cdt.bridge;

import com.torneno.suiteapi.type.Datatype;

/**
 * A Java list view of a list value, which knows the data type of its items.
 */
public interface IsAppianList {

  /**
   * The data type of the items, not of the list itself.
   */
  Datatype componentType();
}
