/*
 * Reads a logical expression: its operator, converted to the LogicalOperator enum, and its
 * conditions, gathered from three separate list properties into one list.
 */
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.cdt.LogicalOperator;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.IsTypedValue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.xml.namespace.QName;

/**
 * Conditions of a query joined by a logical operator: logical expressions, filters and searches,
 * in their order.
 */
public class LogicalExpression extends AbstractCdt {
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", "LogicalExpression");

  LogicalExpression(IsTypedValue value, ExtendedDataTypeProvider datatypeProvider) {
    super(value, datatypeProvider);
  }

  public LogicalOperator getOperator() {
    return toEnum(getProperty("operator"), LogicalOperator::fromValue, LogicalOperator.class);
  }

  public List<Object> getLogicalExpressionOrFilterOrSearch() {
    // Conditions come out grouped by kind: all logical expressions, then all filters, then the
    // searches. With one expression, two filters and one search, the filters sit at indexes 1 and
    // 2.
    return concat(getListProperty("logicalExpressions"), getListProperty("filters"), getListProperty("search"));
  }

  @Override
  public <T> T create(IsTypedValue isTypedValue) {
    return CdtModelFactory.create(isTypedValue, getDatatypeProvider());
  }

  @SafeVarargs
  private static List<Object> concat(List<? extends Object>... lists) {
    // Builds a fresh list on each call, so adding to or removing from the result leaves the stored
    // properties unchanged.
    List<Object> all = new ArrayList<>();
    for (List<? extends Object> list : lists) {
      all.addAll(list);
    }
    return all;
  }

  /**
   * An enumerated field is kept as its string value.
   */
  private static <E extends Enum<E>> E toEnum(Object value, Function<String, E> fromValue, Class<E> type) {
    if (value == null || type.isInstance(value)) {
      return type.cast(value);
    }
    return fromValue.apply(value.toString());
  }
}
