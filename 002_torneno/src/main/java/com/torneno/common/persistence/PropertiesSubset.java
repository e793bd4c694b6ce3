package com.torneno.common.persistence;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * One page of entities, each given as the values of the asked-for properties, in the order of the
 * property names, with the total number of entities.
 */
public class PropertiesSubset {
  private final ImmutableList<String> propertyNames;
  private final List<Object[]> rows;
  private final int startIndex;
  private final int totalCount;

  public PropertiesSubset(List<String> propertyNames, List<Object[]> rows, int startIndex, int totalCount) {
    // ImmutableList.copyOf rejects null elements, so neither list may contain null. Only the lists
    // are copied; each Object[] row is still shared with the caller.
    this.propertyNames = ImmutableList.copyOf(propertyNames);
    this.rows = ImmutableList.copyOf(rows);
    this.startIndex = startIndex;
    this.totalCount = totalCount;
  }

  public List<String> getPropertyNames() {
    return propertyNames;
  }

  public List<Object[]> getRows() {
    return rows;
  }

  /**
   * The position of the first row of this page among all the matching entities.
   */
  public int getStartIndex() {
    return startIndex;
  }

  /**
   * The count of all matching entities, not only the rows in this page.
   */
  public int getTotalCount() {
    return totalCount;
  }
}
