package com.torneno.suiteapi.common.paging;

/**
 * A sort on one field that cannot be changed.
 */
public interface ReadOnlySortInfo {
  String getField();

  /**
   * False means descending order on the field.
   */
  boolean isAscending();
}
