/*
 * Pairs a filter target and its type with the logical expression of conditions on that target. The
 * fields are final and set only in the constructor. Equality and hashing use all three fields and
 * tolerate null in each, so filters built from equal parts behave as one in sets and in
 * FilteredAggregationColumn's equality.
 */
package com.torneno.common.query;

import com.google.common.base.Objects;

/**
 * Restricts the rows a {@link FilteredAggregationColumn} aggregates: the conditions that must hold
 * on the filter target (for example a related record type) for a row to count.
 */
public class AggregationFilter {

  private final String filterTarget;
  private final String filterTargetType;
  private final LogicalExpression<?> filters;

  public AggregationFilter(String filterTarget, String filterTargetType, LogicalExpression<?> filters) {
    this.filterTarget = filterTarget;
    this.filterTargetType = filterTargetType;
    this.filters = filters;
  }

  public String getFilterTarget() {
    return filterTarget;
  }

  public String getFilterTargetType() {
    return filterTargetType;
  }

  public LogicalExpression<?> getFilters() {
    return filters;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(filterTarget, filterTargetType, filters);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // instanceof, unlike the exact class check in Column, would also accept an instance of a
    // subclass.
    if (!(obj instanceof AggregationFilter)) {
      return false;
    }
    AggregationFilter rhs = (AggregationFilter) obj;
    return Objects.equal(filterTarget, rhs.filterTarget) && Objects.equal(filterTargetType, rhs.filterTargetType)
        && Objects.equal(filters, rhs.filters);
  }

  @Override
  public String toString() {
    return "AggregationFilter[" + filterTarget + " (" + filterTargetType + "): " + filters + "]";
  }
}
