/*
 * Holds the ordered list of columns that describe how query data is grouped and aggregated, bound
 * to XML through its columns field. Equality, hashing and cloning all work on that list alone.
 * getGroupByColumns filters the list down to the columns that report themselves as grouping,
 * keeping their original order.
 */
package com.torneno.common.query;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Information about how to group data
 */
@Hidden
@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = "aggregation")
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = Aggregation.LOCAL_PART, propOrder = "columns")
@XmlAccessorType(XmlAccessType.FIELD)
@Preview
@GwtCompatible
public final class Aggregation implements Projection<AggregationColumn> {
  public static final String LOCAL_PART = "Aggregation";
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);

  /** This ends up being a private field with a getter method. See {@link #getColumns()} */
  private List<AggregationColumn> columns;

  /**
   * Leaves columns null; clone relies on this to reproduce a null list rather than an empty one.
   */
  private Aggregation() {}

  /**
   * Keeps the caller's list itself rather than a copy, so later changes to that list show through
   * getColumns.
   */
  protected Aggregation(List<AggregationColumn> columns) {
    this.columns = columns;
  }

  @Override
  public List<AggregationColumn> getColumns() {
    return this.columns;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(columns);
  }

  @Override
  public boolean equals(Object obj) {
    if(this == obj) {
      return true;
    }
    if (!(obj instanceof Aggregation)) {
      return false;
    }
    final Aggregation rhs = (Aggregation)obj;
    // Two null lists are equal, but a null list and an empty list are not, which matches hashCode.
    return Objects.equal(columns, rhs.columns);
  }

  @Override
  public String toString() {
    return LOCAL_PART + columns;
  }

  @Override
  public Projection<AggregationColumn> clone() {
    // Copies only the list: the new instance gets its own ArrayList holding the same column
    // objects.
    return (null == columns) ? new Aggregation() : new Aggregation(Lists.newArrayList(columns));
  }

  private static final List<AggregationColumn> EMPTY_AGGREGATION_COLUMNS = Collections.emptyList();
  private static final Predicate<AggregationColumn> isGrouping = new Predicate<AggregationColumn>() {
    @Override
    public boolean apply(AggregationColumn input) {
      return input.isGrouping();
    }
  };

  /**
   * gets AggregationColumns to group by.
   */
  public List<AggregationColumn> getGroupByColumns() {
    // Null or empty columns give one shared immutable empty list. Otherwise each call builds a new
    // list, e.g. [a grouping, b not, c grouping] gives [a, c].
    if (this.columns == null || this.columns.isEmpty()) {
      return EMPTY_AGGREGATION_COLUMNS;
    }
    Iterable<AggregationColumn> aggregationColumns =
        Iterables.filter(this.columns, isGrouping);
    return Lists.newArrayList(aggregationColumns);

  }


}
