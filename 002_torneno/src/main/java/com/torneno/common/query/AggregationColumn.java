/*
 * Extends a query column with its role in an aggregation: whether it groups, the aggregation
 * function of a measure, and an optional grouping function, all bound to XML through the fields.
 * The shorter constructors delegate to the full one and work out isGrouping from their arguments.
 * Equality, hashing and toString each add these three fields to those of Column.
 */
package com.torneno.common.query;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A column of an {@link Aggregation}: either a grouping key (no aggregation function), optionally
 * with a {@link GroupingFunction}, or a measure computed by an {@link AggregationFunction}.
 */
@Hidden
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = AggregationColumn.LOCAL_PART,
    propOrder = { "isGrouping", "function", "groupingFunction" })
@XmlAccessorType(XmlAccessType.FIELD)
@Preview
@GwtCompatible
public class AggregationColumn extends Column {
  public static final String LOCAL_PART = "AggregationColumn";
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private boolean isGrouping;

  @XmlElement(name = "aggregationFunction", namespace = "http://www.appian.com/ae/types/2009")
  private AggregationFunction function;

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private GroupingFunction groupingFunction;

  /**
   * For XML binding.
   */
  protected AggregationColumn() {
  }

  /**
   * A grouping column.
   */
  public AggregationColumn(String field, String alias, boolean visible) {
    // Delegates with isGrouping true and both functions null. For field d and alias y this prints
    // group(d as y).
    this(field, alias, visible, true, null, null);
  }

  /**
   * A grouping column when the function is null, otherwise a measure.
   */
  public AggregationColumn(String field, String alias, boolean visible, AggregationFunction function) {
    // Only the function's nullness decides the kind: a non-null function makes a measure, and null
    // makes a plain grouping column.
    this(field, alias, visible, function == null, function, null);
  }

  // No consistency check is made, so a caller can set isGrouping and a function together; toString
  // then shows only the grouping form.
  public AggregationColumn(String field, String alias, boolean visible, boolean isGrouping,
      AggregationFunction function, GroupingFunction groupingFunction) {
    super(field, alias, visible);
    this.isGrouping = isGrouping;
    this.function = function;
    this.groupingFunction = groupingFunction;
  }

  public boolean isGrouping() {
    return isGrouping;
  }

  public AggregationFunction getFunction() {
    return function;
  }

  public GroupingFunction getGroupingFunction() {
    return groupingFunction;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(super.hashCode(), isGrouping, function, groupingFunction);
  }

  @Override
  public boolean equals(Object obj) {
    // Column.equals already rejects null and any object of another exact class, so the cast below
    // cannot fail.
    if (!super.equals(obj)) {
      return false;
    }
    AggregationColumn rhs = (AggregationColumn) obj;
    // groupingFunction is an enum, so == gives the same result as equals for it.
    return isGrouping == rhs.isGrouping && function == rhs.function && groupingFunction == rhs.groupingFunction;
  }

  @Override
  public String toString() {
    String column = super.toString();
    if (isGrouping) {
      // Example: a grouping column on field d, alias y, with grouping function YEAR prints
      // group(YEAR(d as y)).
      return "group(" + (groupingFunction == null ? column : groupingFunction + "(" + column + ")") + ")";
    }
    // A measure prints the function's toString around the column text, such as the function name
    // followed by (amount as total).
    return function + "(" + column + ")";
  }
}
