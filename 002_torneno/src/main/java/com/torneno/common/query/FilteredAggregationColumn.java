/*
 * Adds a list of aggregation filters to an aggregation column. The list is kept as the reference
 * passed in and may be null. Equality, hashing and toString each extend the parent's with that
 * list.
 */
package com.torneno.common.query;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Objects;

import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

/**
 * An aggregation column whose measure is computed only over the rows that its
 * {@link AggregationFilter}s let through.
 */
@Hidden
@XmlTransient
@Preview
@GwtCompatible
public class FilteredAggregationColumn extends AggregationColumn {

  private List<AggregationFilter> filters;

  public FilteredAggregationColumn(String field, String alias, boolean visible, boolean isGrouping,
      AggregationFunction function, GroupingFunction groupingFunction, List<AggregationFilter> filters) {
    super(field, alias, visible, isGrouping, function, groupingFunction);
    this.filters = filters;
  }

  public List<AggregationFilter> getFilters() {
    return filters;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(super.hashCode(), filters);
  }

  @Override
  public boolean equals(Object obj) {
    // super.equals has already required obj to have this exact class, so the cast holds. The
    // filter lists are compared with null-safe list equality.
    return super.equals(obj) && Objects.equal(filters, ((FilteredAggregationColumn) obj).filters);
  }

  @Override
  public String toString() {
    // A null list and an empty list both print the same as the parent column, with no filter
    // suffix.
    return (filters == null || filters.isEmpty()) ? super.toString() : super.toString() + " filtered by " + filters;
  }
}
